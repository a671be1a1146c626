package com.beltetia.mobile.mwallet.service.api.container

interface ContainerKeyService

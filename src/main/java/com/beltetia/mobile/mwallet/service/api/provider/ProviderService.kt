package com.beltetia.mobile.mwallet.service.api.provider

interface ProviderService

package com.beltetia.mobile.mwallet.service.api.activation

interface ActivationService

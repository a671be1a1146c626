package com.beltetia.mobile.mwallet.service.api.pushtoken

interface PushTokenService

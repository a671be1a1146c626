package com.beltetia.mobile.mwallet.service.api.jwt

interface JwtService

package com.beltetia.mobile.mwallet.service.api.revocation

interface RevocationService

package com.beltetia.mobile.mwallet.service.api.password

interface PasswordService

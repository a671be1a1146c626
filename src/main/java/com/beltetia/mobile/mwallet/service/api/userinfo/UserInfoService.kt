package com.beltetia.mobile.mwallet.service.api.userinfo

interface UserInfoService

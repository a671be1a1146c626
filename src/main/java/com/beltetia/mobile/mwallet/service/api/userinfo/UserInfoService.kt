/*
 * User-info API: a single GET whose answer is typed as a nullable UserInfo, so it may be absent.
 */
package com.beltetia.mobile.mwallet.service.api.userinfo

import retrofit2.Call
import retrofit2.http.GET

interface UserInfoService {

    @GET("userinfo")
    fun getUserInfo(): Call<UserInfo?>
}

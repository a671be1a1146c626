/*
 * Push-token API: a single POST of the token update. Its answer body is typed nullable, so callers
 * must cope with none.
 */
package com.beltetia.mobile.mwallet.service.api.pushtoken

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PushTokenService {

    @POST("push-token")
    fun updatePushToken(@Body request: UpdatePushTokenRequest): Call<ResponseBody?>
}

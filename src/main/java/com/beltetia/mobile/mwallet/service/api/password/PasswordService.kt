/*
 * Password API: a single POST that sends the password update and hands back the raw answer body.
 */
package com.beltetia.mobile.mwallet.service.api.password

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PasswordService {

    @POST("password")
    fun updatePassword(@Body request: UpdatePasswordRequest): Call<ResponseBody>
}

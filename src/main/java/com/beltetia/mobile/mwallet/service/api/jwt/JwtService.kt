/*
 * QR-code (JWT) API: the public key that signs the activation JWTs, the scan of a JWT (with the
 * device and its push token) and the abort of a JWT.
 */
package com.beltetia.mobile.mwallet.service.api.jwt

import android.content.Context

import com.beltetia.mobile.mwallet.service.api.Service

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface JwtService {

    @GET("jwt/public-key")
    fun getPublicKey(): Call<ResponseBody?>

    @POST("jwt/scan")
    fun scan(@Body request: JwtScanRequest, @Header("Authorization") authorization: String): Call<ResponseBody>

    @POST("jwt/abort")
    suspend fun abortJwt(@Header("Authorization") authorization: String): ResponseBody

    companion object {
        fun create(context: Context): JwtService = Service.JWT.instance.createApi(context, null)
    }
}

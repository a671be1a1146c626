/*
 * Activation API: SMS code request and validation, the activation state of a kiosk activation,
 * and the activation itself, which answers the encrypted container.
 */
package com.beltetia.mobile.mwallet.service.api.activation

import android.content.Context

import com.beltetia.mobile.mwallet.service.api.Service

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface ActivationService {

    @POST("activation/code")
    fun askSmsCode(@Body request: ActivationCodeRequest): Call<ResponseBody>

    @POST("activation/code/validation")
    fun validateCode(@Body request: ValidationCodeRequest): Call<ResponseBody>

    @GET("activation/state")
    suspend fun activationState(@Header("Authorization") authorization: String): String?

    @POST("activation")
    suspend fun activation(
        @Body request: ActivationRequest?,
        @Header("IntegrityToken") integrityToken: String?,
        @Header("Authorization") authorization: String? = null
    ): ActivationResult

    companion object {
        fun create(context: Context): ActivationService = Service.ACTIVATION_COOKIE.instance.createApi(context, null)
    }
}

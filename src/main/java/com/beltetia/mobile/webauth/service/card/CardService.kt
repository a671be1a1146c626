/*
 * Retrofit declarations of two POST calls: one sends a certificate body with an IntegrityToken
 * header and returns a challenge, and the other sends a signature and returns the raw response
 * body. Both return a Call, so nothing is sent until it is executed or enqueued.
 */
package com.beltetia.mobile.webauth.service.card

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface CardService {

    @POST("authentication/integrity/card/challenge")
    fun cardChallenge(
        @Body cardChallengeRequest: CardChallengeRequest?,
        @Header("IntegrityToken") integrityToken: String?,
    ): Call<CardChallengeResponse>


    @POST("authentication/card/auth")
    fun cardAuth(
        @Body cardAuthRequest: CardAuthRequest?
    ): Call<ResponseBody>
}

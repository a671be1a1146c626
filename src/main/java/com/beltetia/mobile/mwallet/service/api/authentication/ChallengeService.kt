package com.beltetia.mobile.mwallet.service.api.authentication

import retrofit2.Call
import retrofit2.http.GET

interface ChallengeService {

    /** The challenge waiting for the signed-in user, if any (data is null when none). */
    @GET("challenge/state")
    fun getChallengeState(): Call<ChallengeState>
}

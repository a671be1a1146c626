/*
 * Revocation API: a single POST with no body or parameters; only the raw answer comes back.
 */
package com.beltetia.mobile.mwallet.service.api.revocation

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.POST

interface RevocationService {

    @POST("revocation")
    fun revoke(): Call<ResponseBody>
}

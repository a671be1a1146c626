/*
 * Provider API: fetches the provider list for a language, which is given as the path segment.
 */
package com.beltetia.mobile.mwallet.service.api.provider

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ProviderService {

    @GET("providers/{lang}")
    fun getProviders(@Path("lang") lang: String): Call<List<Provider>>
}

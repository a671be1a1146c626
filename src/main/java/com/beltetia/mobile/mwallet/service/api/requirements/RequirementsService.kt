/*
 * Requirements API: a single GET whose answer is read into Requirements.
 */
package com.beltetia.mobile.mwallet.service.api.requirements

import retrofit2.Call
import retrofit2.http.GET

interface RequirementsService {

    @GET("requirements")
    fun getRequirements(): Call<Requirements>
}

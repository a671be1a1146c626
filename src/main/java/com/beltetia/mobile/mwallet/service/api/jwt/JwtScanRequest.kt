/*
 * Request body carrying the device hash and push token; Gson serializes the private hash field as
 * well.
 */
package com.beltetia.mobile.mwallet.service.api.jwt

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class JwtScanRequest(
    @SerializedName("mobileHash")
    private val mobileHash: String,
    @SerializedName("pushToken")
    val pushToken: String
) : Serializable

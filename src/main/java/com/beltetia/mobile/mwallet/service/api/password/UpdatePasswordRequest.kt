/*
 * Request body for a password update; Gson serializes all three private fields, and userId may be
 * null.
 */
package com.beltetia.mobile.mwallet.service.api.password

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UpdatePasswordRequest(
    @SerializedName("userId")
    private val userId: String?,
    @SerializedName("pinCode")
    private val pinCode: String,
    @SerializedName("mobileHash")
    private val mobileHash: String,
) : Serializable

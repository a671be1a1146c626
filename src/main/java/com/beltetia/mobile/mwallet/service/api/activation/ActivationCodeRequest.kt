/*
 * Gson request body that sends userId and mobileHash under the same JSON keys; only userId may be
 * null.
 */
package com.beltetia.mobile.mwallet.service.api.activation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ActivationCodeRequest(
    @SerializedName("userId")
    private val userId: String?,

    @SerializedName("mobileHash")
    private val mobileHash: String
) : Serializable {
}

/*
 * Gson request body that sends activationCode, userId and mobileHash; the first two may be null,
 * while mobileHash never is.
 */
package com.beltetia.mobile.mwallet.service.api.activation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ValidationCodeRequest(
    @SerializedName("activationCode")
    private val activationCode: String?,

    @SerializedName("userId")
    private val userId: String?,

    @SerializedName("mobileHash")
    private val mobileHash: String
) : Serializable {
}

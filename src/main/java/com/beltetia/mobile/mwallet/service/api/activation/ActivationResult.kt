/*
 * Gson-mapped activation response holding an encryptedContainer string and an Int counter that
 * defaults to 0 when built from Kotlin.
 */
package com.beltetia.mobile.mwallet.service.api.activation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ActivationResult(
    @SerializedName("encryptedContainer")
    var encryptedContainer: String,

    @SerializedName("counter")
    var counter: Int = 0
) : Serializable {

    companion object {
    }
}

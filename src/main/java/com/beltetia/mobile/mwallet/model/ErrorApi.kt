/*
 * Maps an API error body read by Gson into a code, a message, string metadata and an optional
 * remaining-attempt count, each left null when absent.
 */
package com.beltetia.mobile.mwallet.model

import com.google.gson.annotations.SerializedName

class ErrorApi  {

    // `null` un code d'erreur
    @SerializedName("code")
    val code: String? = null

    @SerializedName("message")
    val message: String? = null

    @SerializedName("metadata")
    val metadata: Map<String, String>? = null

    @SerializedName("leftAttempts")
    val leftAttempts: Int? = null

    companion object
}

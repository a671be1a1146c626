/*
 * Gson fills code and message from the matching JSON keys of an api error body; only code can be
 * read from outside.
 */
package com.beltetia.mobile.incommunication.model

import com.google.gson.annotations.SerializedName

/**
 * Error returned by the api, with its code and message
 */
class INErrorApi {
    @SerializedName("code")
    private val code: String? = null

    @SerializedName("message")
    private val message: String? = null

    fun getCode(): String? {
        return code
    }
    companion object
}

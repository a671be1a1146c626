/*
 * Serializable provider record read by Gson; clientID and name are private, so only logo and url
 * are readable from outside.
 */
package com.beltetia.mobile.mwallet.service.api.provider

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Provider(
    @SerializedName("clientID") private val clientID: String,
    @SerializedName("name") private val name: String,
    @SerializedName("logo") val logo: String,
    @SerializedName("url") val url: String
) : Serializable

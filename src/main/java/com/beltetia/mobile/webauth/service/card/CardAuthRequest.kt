/*
 * Gson body for the card authentication call, holding an optional signature string.
 */
package com.beltetia.mobile.webauth.service.card

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CardAuthRequest (
    @SerializedName("signature") val signature: String?,
) : Serializable

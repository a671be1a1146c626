/*
 * Gson-mapped challenge string returned by the card challenge endpoint.
 */
package com.beltetia.mobile.webauth.service.card

import com.google.gson.annotations.SerializedName

data class CardChallengeResponse (
    @SerializedName("challenge") var challenge: String
) : java.io.Serializable

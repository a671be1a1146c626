/*
 * Challenge request body carrying a certificate string; extending IntegrityRequest makes its
 * integrity hash cover that certificate through toString.
 */
package com.beltetia.mobile.webauth.service.card

import com.google.gson.annotations.SerializedName
import com.beltetia.mobile.webauth.service.IntegrityRequest

data class CardChallengeRequest (
    @SerializedName("certificate") val certificate: String?
) : IntegrityRequest(), java.io.Serializable

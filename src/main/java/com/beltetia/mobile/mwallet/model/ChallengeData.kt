/*
 * Carries a challenge's fields, which Gson reads from JSON keys of the same names; all are
 * nullable with null defaults, and being Serializable lets the object be stored or passed on.
 */
package com.beltetia.mobile.mwallet.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChallengeData(
    @SerializedName("typeService")
    val typeService: String? = null,
    @SerializedName("eIDASLevel")
    val eIDASLevel: String? = null,
    @SerializedName("notificationId")
    val notificationId: String? = null,
    @SerializedName("scope")
    val scope: String? = null,
    @SerializedName("serviceName")
    val serviceName: String? = null,
) : Serializable {


}

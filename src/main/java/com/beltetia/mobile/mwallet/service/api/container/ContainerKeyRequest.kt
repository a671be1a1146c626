/*
 * Request body asking for a container key; Gson writes the four private fields under their
 * serialized names, and by default omits pinCode or containerHash when they are null.
 */
package com.beltetia.mobile.mwallet.service.api.container

import com.google.gson.annotations.SerializedName
import com.beltetia.mobile.webauth.service.IntegrityRequest
import java.io.Serializable

data class ContainerKeyRequest(
    @SerializedName("mobileHash")
    private val mobileHash: String,
    @SerializedName("pinCode")
    private val pinCode: String?,
    @SerializedName("userId")
    private val userId: String,
    @SerializedName("containerHash")
    private val containerHash: String?
) : IntegrityRequest(), Serializable

/*
 * Gson-serialized activation request body that also extends IntegrityRequest; pinCode and
 * pushToken may be null, while mobileHash, userId, deviceName and canReadCard are required.
 */
package com.beltetia.mobile.mwallet.service.api.activation

import com.google.gson.annotations.SerializedName
import com.beltetia.mobile.webauth.service.IntegrityRequest

import java.io.Serializable

/**
 * Gson reads the private fields by reflection, so their visibility does not keep them out of the
 * JSON. overwrite defaults to false and stays writable after construction.
 */
data class ActivationRequest(
    @SerializedName("mobileHash")
    private val mobileHash: String,

    @SerializedName("pinCode")
    private val pinCode: String?,

    @SerializedName("pushToken")
    private val pushToken: String?,

    @SerializedName("userId")
    private val userId: String,

    @SerializedName("deviceName")
    private val deviceName: String,

    @SerializedName("overwrite")
    var overwrite: Boolean? = false,

    @SerializedName("canReadCard")
    private var canReadCard: Boolean

) : IntegrityRequest(), Serializable {

    companion object {
    }
}

/*
 * Builds the Gson body for a push token update by pairing the new token and old token hash with
 * container, user and phone identifiers read on the device.
 */
package com.beltetia.mobile.mwallet.service.api.pushtoken

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.model.UserData

import java.io.Serializable

data class UpdatePushTokenRequest(
    @SerializedName("containerHash") private val containerHash: String?,
    @SerializedName("userId") private val userId: String?,
    @SerializedName("newPushToken") private val newPushToken: String,
    @SerializedName("oldPushTokenHash") private val oldPushTokenHash: String,
    @SerializedName("phoneId") private val phoneId: String?) : Serializable {

    companion object {

        /**
         * Each call creates fresh manager instances and queries them with the given context, so
         * the identifiers reflect the device at request time.
         */
        fun create(context: Context, token: String, oldPushTokenHash: String): UpdatePushTokenRequest {
            val manager = INPhoneFingerPrintManagerImpl()
            val containerManager = INContainerManagerImpl()
            val containerID = containerManager.getContainerHash(context)
            // The phone number is what gets sent in the userId field.
            val phoneNumber = UserData.getPhoneNumber(context, true)

            // containerHash, userId and phoneId are nullable, so a missing identifier is passed
            // through rather than rejected here.
            return UpdatePushTokenRequest(
                containerID,
                phoneNumber,
                token,
                oldPushTokenHash,
                manager.getFingerPrint(context)
            )
        }
    }
}

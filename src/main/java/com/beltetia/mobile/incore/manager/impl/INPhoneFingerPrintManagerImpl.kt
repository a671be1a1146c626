/*
 * Builds a stable device fingerprint by hashing build fields, optional SIM details and a
 * per-install UUID, all kept in INPersistentData. The first call creates the UUID and records that
 * SIM details are not used. An install that already has a UUID but no flag does use them. SIM text
 * is read once and then cached.
 */
package com.beltetia.mobile.incore.manager.impl

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.beltetia.mobile.incore.extension.sha256Hex
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.incore.utils.INPersistentData
import java.util.UUID

class INPhoneFingerPrintManagerImpl : INPhoneFingerPrintManager {

    override fun getFingerPrint(context: Context): String {
        // device info
        val deviceInfo =
            "${Build.BRAND}/${Build.DEVICE}/${Build.MODEL}"

        // get or create App uuid
        var uuid = INPersistentData.load("UUID", context, default = "", type = String::class.java)!!
        // Example: a fresh install stores a hashed random UUID and false, so the result hashes
        // only BRAND/DEVICE/MODEL followed by that UUID.
        val useSimKit = if (uuid.isEmpty()) {
            // create a new app uuid
            uuid = UUID.randomUUID().toString().sha256Hex().also {
                // persist
                INPersistentData.save("UUID", it, context)

                // mark fp as not using sim kit
                INPersistentData.save("in.fp.usk", false, context)
            }
            false
        }
        else {
            // we already have an App Uuid, read whether sim info is used (defaults to true)
            INPersistentData.load(
                key = "in.fp.usk",
                context = context,
                default = true,
                type = Boolean::class.java
            ) ?: true
        }

        // get sim info
        var simInfo: String? = null
        if (useSimKit) // sim info is used, reuse the stored value or fetch it
        {
            simInfo =
                INPersistentData.load("in.fp.sdk", context, default = null, type = String::class.java)
            // A TelephonyManager read happens only when no cached value exists, so later SIM
            // changes do not alter the fingerprint.
            if (simInfo == null) {
                val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                simInfo =
                    "${telephonyManager.simCountryIso}/${telephonyManager.simOperator}/${telephonyManager.simOperatorName}"
                INPersistentData.save("in.fp.sdk", simInfo, context)
            }
        }

        // build fp
        return (if (simInfo != null) "$deviceInfo$simInfo" else deviceInfo).plus(uuid)
            .sha256Hex()
    }

    /**
     * The next getFingerPrint then creates a new UUID with the flag false, so the fingerprint
     * changes and the cached SIM text is not read.
     */
    override fun clearFingerPrint(context: Context) {
        INPersistentData.remove(context, "UUID", null)
        INPersistentData.remove(context, "in.fp.usk", null)
    }
}

/*
 * Rejects a challenge from a broadcast, so that the back end is told even when the screen that
 * asked goes away, as when the wallet is deleted: the intent carries the challenge, the phone
 * number and the device's identifier.
 */
package com.beltetia.mobile.mwallet.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.beltetia.mobile.inauthentication.challenge.impl.INChallengeManagerImpl
import com.beltetia.mobile.inauthentication.model.INChallengeRejectParameters
import com.beltetia.mobile.mwallet.model.ChallengeData
import com.beltetia.mobile.mwallet.service.api.Service

class RejectChallengeReceiver : BroadcastReceiver() {

    /**
     * Does nothing when the challenge, its notification id or the phone number is absent. The
     * device id alone may be missing, and is then sent as an empty string.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val challenge = intent.getSerializableExtra(EXTRA_CHALLENGE) as? ChallengeData
        val notificationId = challenge?.notificationId ?: return
        val phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: return
        // goAsync keeps the broadcast alive past onReceive while the reject call runs. The
        // callback must call finish whatever the result, which it ignores.
        val pending = goAsync()
        // The pin hashes are looked up for the same URL that the reject is sent to.
        INChallengeManagerImpl().reject(
            INChallengeRejectParameters(
                context = context,
                notificationId = notificationId,
                phoneFingerPrint = intent.getStringExtra(EXTRA_DEVICE_ID) ?: "",
                userId = phoneNumber,
                serviceUri = "authentication",
                baseUrl = AUTH_URL,
                pinningHash = Service.getCertHashes(AUTH_URL)
            )
        ) { _, _ -> pending.finish() }
    }

    companion object {
        private const val AUTH_URL = "https://auth-server.example/api/"
        private const val EXTRA_CHALLENGE = "challenge"
        private const val EXTRA_PHONE_NUMBER = "phoneNumber"
        private const val EXTRA_DEVICE_ID = "deviceId"

        /**
         * Names this receiver explicitly and writes the extras under the keys that onReceive
         * reads. A null challenge or phone number makes onReceive return without sending anything.
         */
        fun createIntent(
            context: Context,
            action: String?,
            challengeData: ChallengeData?,
            phoneNumber: String?,
            deviceId: String?
        ): Intent = Intent(context, RejectChallengeReceiver::class.java)
            .setAction(action)
            .putExtra(EXTRA_CHALLENGE, challengeData)
            .putExtra(EXTRA_PHONE_NUMBER, phoneNumber)
            .putExtra(EXTRA_DEVICE_ID, deviceId)
    }
}

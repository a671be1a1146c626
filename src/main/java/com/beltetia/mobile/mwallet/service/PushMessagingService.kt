/*
 * The app's messaging (push) service: a new token of the device is sent to the back end once the
 * wallet is activated (PushTokenManager.initPushToken), and a message announcing a challenge opens
 * the challenge screen, or, while the app is in the background and may not open a screen, is kept
 * as the missed challenge ("ud.d") until the message's time to live runs out.
 */
package com.beltetia.mobile.mwallet.service

import android.app.ActivityManager

import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.helper.ChallengeHelper
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.beltetia.mobile.mwallet.model.ChallengeData
import com.beltetia.mobile.mwallet.model.MissedChallenge
import com.beltetia.mobile.mwallet.model.UserData
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        PushTokenManagerImpl().initPushToken(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val challenge = ChallengeData(
            typeService = data["typeService"],
            eIDASLevel = data["eIDASLevel"],
            notificationId = data["notificationId"] ?: return,
            scope = data["scope"],
            serviceName = data["serviceName"]
        )
        val process = ActivityManager.RunningAppProcessInfo().also { ActivityManager.getMyMemoryState(it) }
        if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            ChallengeHelper.startChallengeActivity(this, challenge)
        } else {
            val missed = MissedChallenge(challenge, message.sentTime + message.ttl * 1000L)
            INPersistentData.save("ud.d", missed, this, "ud.a", 16)
            UserData.missedChallenge = missed
        }
    }
}

/*
 * The app's messaging (push) service: a new token of the device is sent to the back end once the
 * wallet is activated (PushTokenManager.initPushToken).
 */
package com.beltetia.mobile.mwallet.service

import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.google.firebase.messaging.FirebaseMessagingService

class PushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        PushTokenManagerImpl().initPushToken(this)
    }
}

/*
 * Keeps the messaging (push) token of the device in step with the back end: the hash of the last
 * token sent is stored; a token whose hash differs is sent with the hash of the old one.
 */
package com.beltetia.mobile.mwallet.manager.impl

import android.content.Context

import com.beltetia.mobile.incore.extension.sha256Hex
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.manager.PushTokenManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.pushtoken.UpdatePushTokenRequest
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

class PushTokenManagerImpl : PushTokenManager {

    enum class UpdatePushTokenResult { SUCCESS, WALLET_DATA_MISSING, ERROR }

    /**
     * Sends the current token when the wallet is activated and the token is not the one sent last.
     */
    override fun initPushToken(context: Context) {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            val stored = getStoredPushToken(context)
            if (UserData.getWalletState(context) == WalletState.READY && token.sha256Hex() != stored) {
                updatePushToken(UpdatePushTokenRequest.create(context, token, stored), context) { result ->
                    if (result == UpdatePushTokenResult.SUCCESS) savePushToken(context, token.sha256Hex())
                }
            }
        }
    }

    /** Blocks until the messaging service gives the token: not for the main thread. */
    override fun getPushToken(context: Context): String = Tasks.await(FirebaseMessaging.getInstance().token)

    override fun savePushToken(context: Context, token: String) {
        INPersistentData.save(KEY, token, context, GROUP)
    }

    override fun getStoredPushToken(context: Context): String =
        INPersistentData.load(KEY, context, GROUP, "", String::class.java) ?: ""

    override fun updatePushToken(request: UpdatePushTokenRequest, context: Context, callback: (Any?) -> Unit) {
        Service.PUSH_TOKEN.instance.createApi(context, null).updatePushToken(request).enqueue(PushTokenUpdateCallback(callback))
    }

    /**
     * After a reset: the token sent belongs to the old wallet, so it is forgotten and a new one is
     * made for the next activation.
     */
    override fun refreshPushToken(context: Context) {
        INPersistentData.remove(context, KEY, GROUP)
        FirebaseMessaging.getInstance().deleteToken()
    }

    private companion object {
        const val KEY = "ud.p"
        const val GROUP = "ud.a"
    }
}

/*
 * Returns the wallet to its empty starting state. initialize deletes the stored container and
 * clears the fingerprint and biometric data. It removes the persisted user entries together with
 * their in-memory copies in UserData and sets the wallet state to EMPTY. It also asks for a push
 * token refresh and cancels the app's notifications.
 */
package com.beltetia.mobile.mwallet.manager.impl

import android.app.NotificationManager
import android.content.Context
import com.beltetia.mobile.incore.manager.INContainerManager
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.manager.PushTokenManager
import com.beltetia.mobile.mwallet.manager.WalletManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import org.jetbrains.anko.doAsync

class WalletManagerImpl : WalletManager {
    private val containerManager: INContainerManager = INContainerManagerImpl()

    private val pushTokenManager: PushTokenManager = PushTokenManagerImpl()


    private val fingerPrintManager: INPhoneFingerPrintManager = INPhoneFingerPrintManagerImpl()

    override fun initialize(context: Context) {
        this.containerManager.deleteContainer(context)
        this.pushTokenManager.refreshPushToken(context)
        this.fingerPrintManager.clearFingerPrint(context)

        UserData.clearPhoneNumber(context)
        UserData.clear()

                UserData.setWalletState(context,WalletState.EMPTY)
                UserData.clearMissedChallenge(context)
                // Each removeNow is followed by nulling the matching UserData field, so neither
                // the stored entry nor the in-memory copy survives the reset.
                INPersistentData.removeNow(context, "ud.h","ud.a")
        UserData.activationChoice = null
                INPersistentData.removeNow(context, "ud.l","ud.a")
        UserData.profileChoice = null
                INPersistentData.removeNow(context, "ud.i","ud.a")
        UserData.activationToken = null
                UserData.clearBiometricPin(context)
                UserData.clearBiometricIv(context)
        INPersistentData.removeNow(context, "ud.m","ud.a")
        UserData.date = null

        var notificationManager= context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes every notification this app has posted, so none from the previous
        // wallet stays visible.
        notificationManager.cancelAll()

        doAsync{
        }
    }
}

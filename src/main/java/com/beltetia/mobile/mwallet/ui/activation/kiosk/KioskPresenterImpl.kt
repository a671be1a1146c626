/*
 * Kiosk presenter built on the QR-code activation presenter. It adds a status check that moves the
 * stored wallet state to FINALIZE_ACTIVATION when the server reports the PIN as defined.
 */
package com.beltetia.mobile.mwallet.ui.activation.kiosk

import android.content.Context
import com.beltetia.mobile.mwallet.manager.ActivationManager
import com.beltetia.mobile.mwallet.manager.impl.ActivationManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationPresenterImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KioskPresenterImpl(
    view: KioskView,
    context: Context,
    activationManager: ActivationManager = ActivationManagerImpl(context)
): QRCodeActivationPresenterImpl(view, context, activationManager), KioskPresenter {

    // Goes on with the activation once the server reports the wallet PIN as defined
    fun checkState() {
        // Each call starts a new coroutine on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            // Without a stored activation id, the check stops silently.
            val activationId = UserData.getActivationToken(context) ?: return@launch
            // Any other status leaves the stored state unchanged.
            if (activationManager.getKioskActivateState(activationId) == "WALLET_PIN_DEFINED") {
                UserData.setWalletState(context, WalletState.FINALIZE_ACTIVATION)
                activate()
            }
        }
    }
}

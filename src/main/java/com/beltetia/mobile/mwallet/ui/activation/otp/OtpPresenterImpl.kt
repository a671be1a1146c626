/*
 * Resets the activation flow. resetActivation reinitializes the wallet manager with the stored
 * context, then posts ResetActivationEvent. All three lateinit fields must be assigned before that
 * call, which OtpFragment does when it builds the presenter.
 */
package com.beltetia.mobile.mwallet.ui.activation.otp

import android.content.Context
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.mwallet.manager.WalletManager
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ResetActivationEvent

class OtpPresenterImpl : OtpPresenter {
    lateinit var context: Context
    var view: OtpFragment? = null
    lateinit var fingerPrintManager: INPhoneFingerPrintManager
    lateinit var walletManager: WalletManager

    /**
     * Clear activation process
     */
    fun resetActivation() {
        walletManager.initialize(context)

        ActivationLiveDataBus.post(ResetActivationEvent())
    }
}

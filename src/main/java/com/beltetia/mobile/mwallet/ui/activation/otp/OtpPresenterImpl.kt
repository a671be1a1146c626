/*
 * Sends the SMS code to the back end, asks for a new one, and resets the activation flow.
 * resetActivation reinitializes the wallet manager with the stored context, then posts
 * ResetActivationEvent. All three lateinit fields must be assigned before that
 * call, which OtpFragment does when it builds the presenter.
 */
package com.beltetia.mobile.mwallet.ui.activation.otp

import android.content.Context
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.activation.ActivationCodeRequest
import com.beltetia.mobile.mwallet.service.api.activation.ActivationService
import com.beltetia.mobile.mwallet.service.api.activation.ValidationCodeRequest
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

    /**
     * Sends the code typed (or read from the SMS) to the back end; ValidateOtpCallback handles the
     * answer.
     */
    fun validateCode(code: String) {
        view?.setProgressVisible(true)
        val request = ValidationCodeRequest(code, UserData.getPhoneNumber(context, true), fingerPrintManager.getFingerPrint(context))
        ActivationService.create(context).validateCode(request).enqueue(ValidateOtpCallback(this))
    }

    /**
     * Asks the back end for a new code; AskSmsCodeCallback handles the answer.
     */
    fun askSmsCode() {
        val request = ActivationCodeRequest(UserData.getPhoneNumber(context, true) ?: "", fingerPrintManager.getFingerPrint(context))
        ActivationService.create(context).askSmsCode(request).enqueue(AskSmsCodeCallback(this))
    }
}

/*
 * Once the SMS retriever is started (or could not be), asks the back end to send the SMS code to
 * the number the presenter saved; AskSmsCodeCallback handles the answer.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.activation.ActivationCodeRequest
import com.beltetia.mobile.mwallet.service.api.activation.ActivationService

class AskSmsCodeListener(private val presenter: PhoneNumberPresenterImpl) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        val context = presenter.context
        val request = ActivationCodeRequest(UserData.getPhoneNumber(context, true) ?: "", presenter.fingerPrintManager.getFingerPrint(context))
        ActivationService.create(context).askSmsCode(request).enqueue(AskSmsCodeCallback(presenter))
    }
}

/*
 * The listeners of the substantial-level PIN screen: the typed PIN, the header's help, the
 * forgotten-code link and the OK of the wallet-expired dialog.
 */
package com.beltetia.mobile.mwallet.ui.challenge.substantial

import android.content.DialogInterface
import android.view.View

import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.ui.pin.PinCodeEvent
import com.beltetia.mobile.incommon.ui.pin.PinCodeSet
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog

import mc.gouv.mconnect.R

/** A complete PIN typed on the screen unlocks the wallet, as a PIN decrypted by biometrics does. */
class PinCodeObserver(private val fragment: SubstantialFragment) : Observer<PinCodeEvent> {
    override fun onChanged(value: PinCodeEvent) {
        if (value is PinCodeSet) fragment.unlock(value.pinCode)
    }
}

/** The header's help explains the wallet PIN. */
class HelpClickListener(private val fragment: SubstantialFragment) : (View) -> Unit {
    override fun invoke(view: View) = showHelp(
        fragment, R.string.activation_create_pwd_help_title, R.string.activation_create_pwd_help
    )
}

/** Without the wallet PIN, the wallet is to be activated again. */
class ForgotCodeClickListener(private val fragment: SubstantialFragment) : View.OnClickListener {
    override fun onClick(view: View) = showHelp(
        fragment, R.string.pin_code_forgot, R.string.challenge_substantial_code_forgot_help
    )
}

/** The expired wallet cannot answer: the challenge screen closes. */
class DialogOkListener(private val fragment: SubstantialFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.activity?.finish()
    }
}

private fun showHelp(fragment: SubstantialFragment, titleRes: Int, messageRes: Int) {
    CommonHelpDialog(null).apply {
        setTitleRes(titleRes)
        setMessageRes(messageRes)
        enableClose()
    }.show(fragment.childFragmentManager, "CommonHelpDialogFragment")
}

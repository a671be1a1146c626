/*
 * Moves the activation between its steps. Kind 0 observes the activation bus: each step's event
 * opens the step that follows it (the tags of ActivationRootFragment), a reset starts again from
 * the stored state, and a finished activation opens the main screen. The proof is chosen after the
 * prerequisites: the ID card goes on with the phone number and, once the wallet PIN is set, the
 * card; the QR code and the kiosk scan a QR code first (a jobseeker scans the one handed over),
 * then the phone number; after the PIN, the kiosk waits for the back end (KIOSK_STEP). The SMS-code
 * step is stored (OTP_STEP) so that a restart resumes on it. Kind 1 observes the header
 * bus: its back event goes back one step, or leaves the activation from the first one.
 */
package com.beltetia.mobile.mwallet.ui.activation

import android.content.Intent

import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.ui.header.HeaderBackEvent
import com.beltetia.mobile.mwallet.model.ActivationChoice
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.ui.activation.event.ActivateFinishedEvent
import com.beltetia.mobile.mwallet.ui.activation.event.ActivationChoiceFinished
import com.beltetia.mobile.mwallet.ui.activation.event.FinishIntroductionEvent
import com.beltetia.mobile.mwallet.ui.activation.event.FinishPhoneNumberEvent
import com.beltetia.mobile.mwallet.ui.activation.event.OtpValidationFinished
import com.beltetia.mobile.mwallet.ui.activation.event.PinWalletCreatedEvent
import com.beltetia.mobile.mwallet.ui.activation.event.PreJobseekersFinished
import com.beltetia.mobile.mwallet.ui.activation.event.PrePinCardFinished
import com.beltetia.mobile.mwallet.ui.activation.event.PreQRCodeFinished
import com.beltetia.mobile.mwallet.ui.activation.event.PrerequisitesFinished
import com.beltetia.mobile.mwallet.ui.activation.event.ProfileChoiceFinished
import com.beltetia.mobile.mwallet.ui.activation.event.QRCodeScanFinished
import com.beltetia.mobile.mwallet.ui.activation.event.ResetActivationEvent
import com.beltetia.mobile.mwallet.ui.activation.event.ReturnToPhoneNumberEvent
import com.beltetia.mobile.mwallet.ui.activation.event.TosAcceptedEvent
import com.beltetia.mobile.mwallet.ui.main.MainActivity

class ActivationBusCallback(private val root: ActivationRootFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        if (kind == 1) {
            if (value is HeaderBackEvent && !root.goBack()) root.activity?.finish()
            return
        }
        val context = root.context ?: return
        val tag = when (value) {
            is FinishIntroductionEvent -> "ProfileChoiceFragment"
            is ProfileChoiceFinished ->
                if (UserData.getProfileChoice(context) == ProfileChoice.JOBSEEKER) "JobseekersFragment" else "PrerequisitesFragment"
            is PrerequisitesFinished -> "ActivationChoiceFragment"
            is PreJobseekersFinished -> "QRCodeFragment"
            is ReturnToPhoneNumberEvent, is QRCodeScanFinished -> "PhoneNumberFragment"
            is FinishPhoneNumberEvent -> "OtpFragment".also { UserData.setWalletState(context, WalletState.OTP_STEP) }
            is OtpValidationFinished -> "TermsOfServiceFrag"
            is TosAcceptedEvent -> "PinWalletFragment"
            is PinWalletCreatedEvent -> when (UserData.getActivationChoice(context)) {
                ActivationChoice.NFC -> "PrePinCardFragment"
                ActivationChoice.ARIANECLOUD -> "KioskFragment".also { UserData.setWalletState(context, WalletState.KIOSK_STEP) }
                else -> "ActivationChoiceFragment"
            }
            is ActivationChoiceFinished -> when (UserData.getActivationChoice(context)) {
                ActivationChoice.NFC -> "PhoneNumberFragment"
                ActivationChoice.QRCODE, ActivationChoice.ARIANECLOUD -> "PreQRFragment"
                else -> "ActivationChoiceFragment"
            }
            is PrePinCardFinished -> "PinCardFragment"
            is PreQRCodeFinished -> "QRCodeFragment"
            is ResetActivationEvent -> root.getDefaultTag()
            is ActivateFinishedEvent -> {
                root.activity?.let {
                    it.startActivity(Intent(it, MainActivity::class.java).putExtra(MainActivity.EXTRA_ONBOARDING, true))
                    it.finish()
                }
                null
            }
            else -> null
        }
        tag?.let { root.popToTag(it) }
    }
}

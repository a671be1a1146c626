/*
 * Shared presenter for PIN and wallet screens, built on QR-code activation backed by an
 * ActivationManagerImpl. It asks BiometryManager to enable biometry and registers itself as the
 * callback. Success, cancel and error all end in proceed(), so the flow continues whether biometry
 * was enabled, declined or failed. Subclasses supply proceed() and link handling.
 */
package com.beltetia.mobile.mwallet.ui.common.pinwallet

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.beltetia.mobile.incommon.ui.pin.PinCodeEvent
import com.beltetia.mobile.incommon.ui.pin.PinCodeSet
import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.ui.activation.pinwallet.CreateActions
import com.beltetia.mobile.mwallet.manager.impl.ActivationManagerImpl
import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationPresenterImpl
import mc.gouv.mconnect.R

abstract class CommonPinWalletPresenterImpl constructor(
        val walletFragment: CommonPinWalletFragment?,
        context: Context,
        val biometryManager: BiometryManager
) : QRCodeActivationPresenterImpl(walletFragment, context, ActivationManagerImpl(context)),
    CommonPinWalletPresenter, BiometryManager.BiometryEnableCallback {

    /**
     * Both pending fields are protected so subclasses can set them. resetState, called from the
     * fragment's onActivationError, clears them.
     */
    protected var isBiometryPending: Boolean = false
    protected var pendingActivationCode: String? = null

    /**
     * The code typed in full, and the first code while its confirmation is typed.
     */
    private var typedPin: String? = null
    private var firstPin: String? = null

    /**
     * True while the user confirms the code typed first.
     */
    var isConfirmStep: Boolean = false
        private set

    /**
     * A code typed in full enables the button; any other event (a code too long) clears it.
     */
    fun onPinCodeEvent(event: PinCodeEvent) {
        typedPin = (event as? PinCodeSet)?.pinCode
        walletFragment?.setButtonEnabled(typedPin != null)
    }

    /**
     * The confirmation that matched the first code.
     */
    var confirmedPin: String? = null
        private set

    /**
     * The button: the first code is taken and its confirmation follows, a confirmation is checked
     * against it. A missing code or a confirmation that differs shows its error and answers null.
     */
    fun checkStep(): CreateActions? {
        val pin = typedPin
        walletFragment?.clearCode()
        typedPin = null
        walletFragment?.setButtonEnabled(false)
        return when {
            pin.isNullOrEmpty() -> null.also { walletFragment?.showErrorMessage(R.string.activation_create_pwd_empty) }
            !isConfirmStep -> CreateActions.CreatePassword.also {
                firstPin = pin
                isConfirmStep = true
            }
            pin == firstPin -> CreateActions.VerifyPassword.also { confirmedPin = pin }
            else -> null.also { walletFragment?.showErrorMessage(R.string.activation_create_pwd_mismatch) }
        }
    }

    /**
     * The button of the change of PIN: the confirmation step, then updatePinCode.
     */
    fun tryToChange() {
        when (checkStep()) {
            CreateActions.CreatePassword -> walletFragment?.showConfirmStep()
            CreateActions.VerifyPassword -> confirmedPin?.let { updatePinCode(it) }
            null -> {}
        }
    }

    /**
     * Back to the first code.
     */
    fun resetPin() {
        typedPin = null
        firstPin = null
        confirmedPin = null
        isConfirmStep = false
    }

    /**
     * Receive the confirmed code (a change of PIN, a PIN created in the activation).
     */
    open fun updatePinCode(pin: String) {}

    open fun onPinEntered(pin: String) {}

    open fun onCreationFinished() {}

    open fun updateHeader() {}

    /**
     * Enrols biometrics again, for the given code.
     */
    fun updateBiometrics(pin: String) {
        walletFragment?.let { enableBiometry(it, pin) }
    }

    /**
     * Runs when the flow is over.
     */
    open fun onFlowFinished() {}

    override fun proceed() = onFlowFinished()

    override fun enableBiometry(fragment: Fragment, initialPin: CharSequence) {
        BiometryManager.enableBiometry(
                biometryManager,
                fragment,
                initialPin,
                this,
                fragment.getString(R.string.app_name),
                fragment.getString(R.string.bio_enable_explanation),
                fragment.getString(R.string.bio_enable_cancel)
        )
    }

    override fun onResume() {}

    override fun onSuccess() {
        proceed()
    }

    override fun onCancel() {
        proceed()
    }

    /**
     * An error message is shown first, and the flow still continues through proceed().
     */
    override fun onError() {
        walletFragment?.showStringRes(R.string.secure_app_failed)

        proceed()
    }

    fun resetState() {
        isBiometryPending = false
        pendingActivationCode = null
    }

    /**
     * Opens internet browser.
     */
    fun openBrowser(context: Context, url: String?) {
        if (url != null) {
            // A null url does nothing. If no activity can handle the VIEW intent, startActivity
            // throws and an error message is shown instead.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                walletFragment?.showStringRes(R.string.error_no_browser)
            }
        }
    }
}

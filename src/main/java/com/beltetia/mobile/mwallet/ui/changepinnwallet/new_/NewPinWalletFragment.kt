/*
 * Drives the screen where the user enters a new wallet PIN in two steps, create then confirm, and
 * hands checking and the change request to a NewPinWalletPresenterImpl that onResume builds once from
 * activity and the keyStore property. The binding is assembled by hand in onViewCreated and released in
 * onDestroyView, so every access through b is only valid between those two calls. showCreateStep and
 * showConfirmStep switch the header and explanation, while configureActions opens or closes the
 * criteria panel. A successful change goes through showSuccessThen, which either shows the success
 * dialog now and runs a follow-up two seconds later, or sets successPending so onResume can replay it.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet.new_

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import com.beltetia.mobile.walletcommon.ui.header.Header
import com.beltetia.mobile.walletcommon.ui.pin.PinCode
import com.beltetia.mobile.mwallet.databinding.NewPinWalletFragmentBinding
import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog
import com.beltetia.mobile.mwallet.ui.common.pinwallet.CommonPinWalletFragment
import com.beltetia.mobile.mwallet.ui.common.success.SuccessDialog
import java.security.KeyStore
import mc.gouv.mconnect.R

class NewPinWalletFragment : CommonPinWalletFragment(), NewPinWalletView {

    /**
     * Backing binding, non-null only from onViewCreated until onDestroyView; the b getter throws if it is read
     * outside that window, for example by a callback that arrives late.
     */
    private var _b: NewPinWalletFragmentBinding? = null
    private val b get() = _b!!

    /**
     * Set by showSuccessThen when its state check fails; onResume consumes it by calling showSuccessThen
     * again with finishActivity as the follow-up.
     */
    var successPending: Boolean = false

    /**
     * Must be assigned before onResume runs, otherwise no presenter is built and the button and step
     * handling that go through presenter do nothing.
     */
    var keyStore: KeyStore? = null
    /**
     * Created lazily in onResume and then reused, so every success shows the same dialog instance.
     */
    var successDialog: SuccessDialog? = null

    companion object {}

    /**
     * On the confirm step this clears the entered PIN, returns to the create step and answers
     * false; otherwise, including when no presenter exists yet, it answers true.
     */
    override fun isFeatureEnabled(): Boolean {
        val current = presenter
        if (current != null && current.isConfirmStep) {
            current.resetPin()
            showCreateStep()
            return false
        }
        return true
    }

    /**
     * A single help dialog per fragment, opened by both the help icon and the title-info icon of
     * the header.
     */
    val helpDialog: CommonHelpDialog = CommonHelpDialog(null).also {
        it.setMessageRes(R.string.activation_create_pwd_help)
        it.setTitleRes(R.string.activation_create_pwd_help_title)
        it.enableClose()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view is inflated without attaching it; the binding is built from it afterwards in
        // onViewCreated.
        return inflater.inflate(R.layout.new_pin_wallet_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding & base UI setup
        val header = ViewBindings.findChildViewById<Header>(view, R.id.new_pin_wallet_header)
            ?: throw missingViewException(view, R.id.new_pin_wallet_header)
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.pin_code_button)
            ?: throw missingViewException(view, R.id.pin_code_button)
        val pinCode = ViewBindings.findChildViewById<PinCode>(view, R.id.pin_code_component)
            ?: throw missingViewException(view, R.id.pin_code_component)
        val explanation = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.pin_wallet_explanation)
            ?: throw missingViewException(view, R.id.pin_wallet_explanation)
        val explanationCheckCriteria = ViewBindings.findChildViewById<AppCompatTextView>(
            view,
            R.id.pin_wallet_explanation_check_criteria,
        ) ?: throw missingViewException(view, R.id.pin_wallet_explanation_check_criteria)
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.pin_wallet_explanation_code_detail)
            ?: throw missingViewException(view, R.id.pin_wallet_explanation_code_detail)
        val explanationCodeFinish = ViewBindings.findChildViewById<AppCompatTextView>(
            view,
            R.id.pin_wallet_explanation_code_finish,
        ) ?: throw missingViewException(view, R.id.pin_wallet_explanation_code_finish)
        val explanationCodeLayout = ViewBindings.findChildViewById<ConstraintLayout>(
            view,
            R.id.pin_wallet_explanation_code_layout,
        ) ?: throw missingViewException(view, R.id.pin_wallet_explanation_code_layout)
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.pin_wallet_explanation_code_title)
            ?: throw missingViewException(view, R.id.pin_wallet_explanation_code_title)
        // The root view must be a ConstraintLayout
        view as ConstraintLayout
        // Each required child is looked up explicitly so that a missing view fails at once with
        // its resource name; the code-detail and code-title views are only checked for presence
        // and are not kept in the binding.
        _b = NewPinWalletFragmentBinding(
            view,
            header,
            button,
            pinCode,
            explanation,
            explanationCheckCriteria,
            explanationCodeFinish,
            explanationCodeLayout,
        )

        // Both header icons open the same dialog under the same tag.
        header.setHelpOnCLickListener {
            this.helpDialog.show(parentFragmentManager, "HelpDialog")
        }
        b.header.setTitleInfoOnCLickListener {
            this.helpDialog.show(parentFragmentManager, "HelpDialog")
        }

        // The screen always starts on the create step, with the show-code toggle off until
        // enableCode is called.
        showCreateStep()

        // Other listeners

        b.explanationCheckCriteria.setOnClickListener {
            // Tapping the criteria link hides the link and reveals the code-detail layout.
            configureActions(checkStep = true, toggledCloseAction = true)
        }
        b.button.setOnClickListener {
            // Does nothing until onResume has built the presenter.
            presenter?.tryToChange()
        }
    }

    private fun missingViewException(view: View, id: Int): NullPointerException {
        // Builds the exception thrown by onViewCreated for a missing child, naming the view by its
        // full resource name instead of its numeric ID.
        return NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    override fun onResume() {
        super.onResume()
        // If activity returns null, focus is not requested and no presenter is built in this call.
        activity?.runOnUiThread { b.pinCode.requestPinFocus() }

        // The presenter is built only once, and only when both activity and keyStore are non-null; if
        // either is null, the next onResume call tries again.
        if (presenter == null) {
            presenter = activity?.let {
                keyStore?.let { store ->
                    NewPinWalletPresenterImpl(
                        this,
                        it,
                        store,
                        BiometryManager(requireContext()),
                    )
                }
            }
        }

        if (successDialog == null) {
            successDialog = SuccessDialog()
        }
        // Replays a success that showSuccessThen deferred; the follow-up here is always
        // finishActivity, whatever callback was passed the first time.
        if (successPending) {
            showSuccessThen { finishActivity() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the PIN before dropping the binding; any b access after this throws.
        b.pinCode.resetDigits(false)
        _b = null
    }

    fun finishActivity() {
        activity?.finish()
    }

    /**
     * Always hides the criteria link; checkStep shows or hides the code-detail layout, and its
     * finish link calls back in with checkStep false to collapse it. toggledCloseAction is only
     * passed along.
     */
    override fun configureActions(checkStep: Boolean, toggledCloseAction: Boolean) {
        b.explanationCheckCriteria.visibility = View.GONE
        // Toggle visibilities of the elements of the check steps
        b.explanationCodeLayout.visibility = if (checkStep) View.VISIBLE else View.GONE
        b.explanationCodeFinish.setOnClickListener {
            configureActions(checkStep = false, toggledCloseAction = toggledCloseAction)
        }
    }

    override fun clearCode() {
        b.pinCode.resetDigits(false)
    }

    override fun showErrorMessage(resId: Int) {
        // Sets the message and makes the error line visible; typing hides it again.
        b.pinCode.showErrorResource(resId)
    }

    override fun onDismissed() {
        // Refocuses the PIN input only when the code-detail panel is collapsed, so an open panel
        // keeps focus away from the input.
        if (b.explanationCodeLayout.visibility == View.GONE) {
            b.pinCode.requestPinFocus()
        }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        b.button.isEnabled = enabled
    }

    override fun enableCode() {
        b.pinCode.maskEnabled = true
    }

    /**
     * When the check passes, it clears successPending, shows the dialog and runs then after 2000
     * ms on the main looper; otherwise it only sets successPending and drops then, because onResume
     * replaces it with finishActivity.
     */
    fun showSuccessThen(then: () -> Unit) {
        // Show the success dialog only once the fragment is resumed, otherwise defer it to the next resume
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            successPending = false
            successDialog?.show(parentFragmentManager, "OtpFragment")
            Handler(Looper.getMainLooper()).postDelayed({ then.invoke() }, 2000)
        } else {
            successPending = true
        }
    }

    fun showCreateStep() {
        // Show the create password step
        configureActions(checkStep = false, toggledCloseAction = true)
        b.pinCode.maskEnabled = false
        // The header shows step 1 of 2.
        b.header.updateStepMarkers(1, 2)
        b.header.setStepTitle(R.string.activation_create_pwd_title, null)
        b.explanation.text = context?.getText(R.string.activation_create_pwd_explanation)
        b.pinCode.maskEnabled = false
        b.pinCode.requestPinFocus()
    }

    /**
     * Used when moving to confirmation: collapses the criteria panel as the create step does,
     * shows the confirmation title and text, and turns the show-code toggle off then focuses the input.
     */
    override fun showConfirmStep() {
        configureActions(checkStep = false, toggledCloseAction = true)
        b.header.updateStepMarkers(3, 2)
        b.header.setStepTitle(R.string.activation_create_pwd_confirmation_title, null)
        b.explanation.text = context?.getText(R.string.activation_create_pwd_confirmation_explanation)
        b.pinCode.maskEnabled = false
        b.pinCode.requestPinFocus()
    }
}

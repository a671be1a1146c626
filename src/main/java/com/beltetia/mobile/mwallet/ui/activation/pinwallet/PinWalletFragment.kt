/*
 * Runs the two-stage wallet pin creation screen: the user types a pin, then confirms it on the
 * same layout with different header and explanation texts. Button clicks go through the inherited
 * onActionButtonClicked, and its CreateActions result picks either the confirmation screen or the
 * next activation step. The presenter is built lazily on resume and reached through the inherited
 * presenter property. The view binding exists only between onViewCreated and onDestroyView, and
 * every method here dereferences it with !!, so they must only run while the view is alive.
 */
package com.beltetia.mobile.mwallet.ui.activation.pinwallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beltetia.mobile.mwallet.databinding.PinWalletFragmentBinding
import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog
import com.beltetia.mobile.mwallet.ui.common.pinwallet.CommonPinWalletFragment

import mc.gouv.mconnect.R

/**
 * Fragment used to create the wallet pin code.
 * The user first enters the pin code, then confirms it.
 * An explanation layout can be shown below the pin code component.
 */
class PinWalletFragment : CommonPinWalletFragment() {

    /**
     * Built once per fragment instance and shown by both the header help button and the title info
     * button.
     */
    val helpDialog = CommonHelpDialog(null).apply {
        setMessageRes(R.string.activation_create_pwd_help)
        setTitleRes(R.string.activation_create_pwd_help_title)
        enableClose()
    }

    /**
     * Set by bind(view) in onViewCreated and cleared in onDestroyView, so it is null whenever no
     * view exists.
     */
    var binding: PinWalletFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated here but bound in onViewCreated, so binding is still null at this
        // point.
        return inflater.inflate(R.layout.pin_wallet_fragment, container, false)
    }

    override fun onDestroyView() {
        // Reset and hide password component
        binding!!.pinCodeComponent.resetDigits(false)
        // The pin component is reset before super and binding is cleared last, because this reset
        // needs the binding.
        binding!!.pinCodeComponent.releasePinFocus()
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Built only once; if context is null the presenter stays null and the next resume tries
        // again.
        if(presenter == null){
            val ctx = context
            presenter = if(ctx != null) PinWalletPresenterImpl(this, ctx, BiometryManager(requireActivity())) else null
        }

        val presenter = presenter
        presenter?.updateHeader()
        // Reopens the pin input every time the fragment comes back to the foreground.
        binding!!.pinCodeComponent.requestPinFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = PinWalletFragmentBinding.bind(view)
        binding!!.activationHeader.setHelpOnCLickListener { helpDialog.show(parentFragmentManager, "HelpDialog") }
        binding!!.activationHeader.setTitleInfoOnCLickListener { helpDialog.show(parentFragmentManager, "HelpDialog") }

        //Set process etapes
        context?.let { context ->
            UserData.getActivationChoice(context)?.let { profil ->
                binding!!.activationHeader.setProcessTitle(profil.titleStepRessourceId)
            }
        }

        // We need to display the password screen first
        showCreatePasswordScreen()

        binding!!.pinCodeButton.setOnClickListener {
            // The inherited action check returns the current stage: after the first entry it
            // switches to confirmation, and after a matching confirmation it advances the
            // activation.
            when (onActionButtonClicked()) {
                CreateActions.CreatePassword -> showConfirmStep()
                CreateActions.VerifyPassword -> onNextStepButtonClicked()
                null -> {}
            }
        }

        binding!!.pinWalletExplanationCheckCriteria.setOnClickListener { onNextStepButtonClicked() }
    }

    /**
     * Uses the same steps as showCreatePasswordScreen with the confirmation texts: footer hidden,
     * input reset with openInputCode(false), then shown again with resume.
     */
    override fun showConfirmStep() {
        // Hide footer
        configureActions(checkStep = false, toggledCloseAction = true)

        // Set header title
        binding!!.activationHeader.setStepTitle(R.string.activation_create_pwd_confirmation_title, null)

        binding!!.pinWalletExplanation.text = context?.getText(R.string.activation_create_pwd_confirmation_explanation)

        // Show password component
        binding!!.pinCodeComponent.resetDigits(false)

        // Display password ui
        binding!!.pinCodeComponent.requestPinFocus()
    }

    /**
     * The message goes into the pin component's own error view, not into a view of this fragment's
     * layout.
     */
    override fun showErrorMessage(messageRes: Int) {
        binding!!.pinCodeComponent.showErrorResource(messageRes)
    }

    override fun onDismissed() {
        // Pin input is reopened only while the explanation footer is hidden, so a dismiss does not
        // cover a visible footer with the keyboard.
        if(binding!!.pinWalletExplanationCodeLayout.visibility == View.GONE){
            binding!!.pinCodeComponent.requestPinFocus()
        }
    }

    override fun clearCode() {
        binding!!.pinCodeComponent.resetDigits(false)
    }

    fun hidePinKeyboard() {
        // Hide password keyboard view
        binding!!.pinCodeComponent.releasePinFocus()
    }

    override fun enableCode() {
        // Enable password input
        binding!!.pinCodeComponent.maskEnabled = true
    }

    /**
     * When the presenter reports disable, the pin state is reset and the flow restarts at the
     * creation screen, returning false; otherwise the keyboard is hidden and true is returned.
     */
    override fun isFeatureEnabled(): Boolean {
        val presenter = presenter
        if (presenter != null && presenter.isConfirmStep) {
            presenter.resetPin()
            showCreatePasswordScreen()
            return false
        }

        binding!!.pinCodeComponent.releasePinFocus()
        return true
    }

    override fun configureActions(checkStep: Boolean, toggledCloseAction: Boolean) {
        // Hide the criteria link and show the explanation layout on demand
        binding!!.pinWalletExplanationCheckCriteria.visibility = View.GONE
        binding!!.pinWalletExplanationCodeLayout.visibility = if (checkStep) View.VISIBLE else View.GONE
        // Replaces any earlier listener on each call: with confirmPassword the finish button
        // advances, otherwise it opens the confirmation screen.
        binding!!.pinWalletExplanationCodeFinish.setOnClickListener {
            if (toggledCloseAction) {
                onNextStepButtonClicked()
            } else {
                showConfirmStep()
            }
        }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        binding!!.pinCodeButton.isEnabled = enabled
    }

    fun showCreatePasswordScreen() {
        // Hide footer
        configureActions(checkStep = false, toggledCloseAction = true)
        // Set header title
        binding!!.activationHeader.setStepTitle(R.string.activation_create_pwd_title, null)
        binding!!.pinWalletExplanation.text =
            context?.getText(R.string.activation_create_pwd_explanation)
        // Show password
        binding!!.pinCodeComponent.resetDigits(false)
        // Show password form
        binding!!.pinCodeComponent.requestPinFocus()
    }

    companion object

}

/*
 * Shows the activation code step. It formats and displays the stored phone number, wires the
 * header's help and back actions, and shows or hides a loading container in response to code-box,
 * SMS and dialog events. The presenter and success dialog are created lazily in onResume. The network
 * callbacks reach back through the presenter's view to call setLoading, hideLoading, showWrongCode
 * and handleAttemptLimit. When handleAttemptLimit runs while `a` is below 7, it only sets
 * retryPending, and the next onResume call replays it. The binding exists only between onCreateView and
 * W.
 */
package com.beltetia.mobile.mwallet.ui.activation.otp

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.ui.codeboxes.CodeBoxesLiveDataBus
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.incommon.utils.LibPhoneNumberUtils
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.databinding.OtpFragmentBinding
import com.beltetia.mobile.mwallet.manager.impl.WalletManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.receiver.SmsLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.OtpValidationFinished
import com.beltetia.mobile.mwallet.ui.activation.event.ReturnToPhoneNumberEvent
import androidx.lifecycle.Lifecycle
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog
import com.beltetia.mobile.mwallet.ui.common.success.SuccessDialog
import mc.gouv.mconnect.R

/**
 * Activation code fragment
 */
class OtpFragment : FeatureChildFragment(), OtpView, BottomSheetDialogListener {

    companion object {
        /**
         * Used by handleAttemptLimit so that the loader stays visible behind the success dialog
         * for two seconds before it is hidden.
         */
        private const val WAIT_AFTER_SHOWING_SUCCESS_MS = 2000L
    }

    private var presenter: OtpPresenterImpl? = null
    private var successDialog: SuccessDialog? = null
    /**
     * Set when handleAttemptLimit is called before the fragment is resumed. onResume checks it and retries, and a
     * successful display clears it again.
     */
    private var retryPending: Boolean = false
    private lateinit var helpDialog: CommonHelpDialog

    private var _binding: OtpFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding, so every view access
     * must stay within that window.
     */
    private val binding get() = _binding!!

    /**
     * Whether the loader is hidden when a dialog is dismissed
     */
    var autoSubmitEnabled: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = OtpFragmentBinding.inflate(inflater, container, false)
        // Each bus gets its own observer. A code typed in full calls setLoading(false), which makes
        // the loader visible, and goes to the back end; a code read from the SMS fills the boxes.
        liveDataObservers = mutableMapOf(
            CodeBoxesLiveDataBus to Observer<String> { setLoading(false); presenter?.validateCode(it) },
            SmsLiveDataBus.instance to Observer<String> { binding.otpPhoneCodeboxes.codeView.setText(it); hideLoading() }
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.otpPhoneCodeboxes.setUp()
        // We set the phone number text
        val phoneNumber = context?.let { c -> UserData.getPhoneNumber(c, false) } ?: ""
        // A missing context gives an empty string before formatting. If NumberParseException is
        // thrown, the number text is set to null rather than showing the raw stored value.
        binding.otpPhoneNumber.text = try {
            val phoneNumberUtil = LibPhoneNumberUtils.phoneNumberUtil
            phoneNumberUtil.format(
                phoneNumberUtil.parse(phoneNumber, ""),
                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
            )
        } catch (e: NumberParseException) {
            Log.e("LibPhoneNumberUtils", "number parse exception thrown")
            null
        }

        // Asking for a new code makes the loader visible (setLoading(false) means show) and sends
        // the request.
        binding.otpPhoneAskOtp.setOnClickListener {
            setLoading(false)
            presenter?.askSmsCode()
        }

        helpDialog = CommonHelpDialog(this).apply {
            setMessageRes(R.string.activation_otp_help)
            setTitleRes(R.string.activation_otp_help_title)
            enableClose()
        }
        binding.activationHeader.apply {
            // The title info and help icons open the same help dialog under the same tag.
            setTitleInfoOnCLickListener { _ -> helpDialog.show(parentFragmentManager, "OtpFragment") }
            setHelpOnCLickListener { _ -> helpDialog.show(parentFragmentManager, "OtpFragment") }
            // Does nothing if the presenter has not been created yet, which happens when no
            // context was available in onResume.
            setBackOnCLickListener { _ -> presenter?.resetActivation() }
        }
        // The process title is set only when both the context and the stored activation choice are
        // non-null.
        context
            ?.let { UserData.getActivationChoice(it) }
            ?.let { binding.activationHeader.setProcessTitle(it.titleStepRessourceId) }
    }

    /**
     * Display wrong Otp feedback on ui
     */
    fun showWrongCode(@StringRes messageRes: Int) {
        // The message is written into the code boxes' own error holder, and the string is looked
        // up through the code boxes' context.
        val codeBoxes = binding.otpPhoneCodeboxes
        val errorHolder = codeBoxes.errorHolder
        val context = codeBoxes.context
        errorHolder.errorView.text = context?.getText(messageRes)
        errorHolder.errorView.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // An existing presenter is kept, so repeated onResume calls reuse the same instance and its view
        // link.
        presenter = presenter ?: context?.let { context ->
            OtpPresenterImpl().apply {
                view = this@OtpFragment
                this.context = context
                fingerPrintManager = INPhoneFingerPrintManagerImpl()
                walletManager = WalletManagerImpl()
            }
        }

        successDialog = successDialog ?: SuccessDialog()
        // Replays a success that arrived before the fragment was resumed.
        if (retryPending) {
            handleAttemptLimit()
        }
    }

    override fun onDismissed() {
        // Hide the loader once the dialog is dismissed when autoSubmit is enabled
        if (autoSubmitEnabled) {
            this.hideLoading()
        }
    }

    /**
     * Back pressed
     * Go back to the phone number step
     * @return default false
     */
    override fun isFeatureEnabled() = presenter?.let {
        // ReturnToPhoneNumberEvent is posted only when a presenter exists, and the result is false
        // in both branches.
        ActivationLiveDataBus.post(ReturnToPhoneNumberEvent())
        false
    } ?: false

    /**
     * Loading container visibility depending on hide boolean
     */
    fun setLoading(hide: Boolean) {
        // Posted to the UI thread so that callers on any thread can use it. hide=true gives GONE
        // and hide=false gives VISIBLE. Nothing happens when activity is null.
        activity?.runOnUiThread {
            _binding?.lvLoadingContainer?.visibility = if (hide) View.GONE else View.VISIBLE
        }
    }

    /**
     * The code is valid: shows the success dialog when the fragment is resumed,
     * otherwise waits for the next resume
     * @see SuccessDialog
     */
    fun handleAttemptLimit() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Cleared before the dialog is shown, so a later onResume call does not show the success
            // dialog a second time.
            retryPending = false
            successDialog?.show(parentFragmentManager, "OtpFragment")
            Handler(Looper.getMainLooper()).postDelayed({
                hideLoading()
                ActivationLiveDataBus.post(OtpValidationFinished())
            }, WAIT_AFTER_SHOWING_SUCCESS_MS)
        } else
            retryPending = true
    }

    /**
     * Hide the loader on the ui thread
     */
    fun hideLoading() = activity?.runOnUiThread {
        // setLoading posts to the UI thread again, so hiding takes two hops through runOnUiThread.
        setLoading(true)
    }
}

/*
 * Hosts the PIN screen for a substantial challenge. It inflates the layout, registers a PIN code
 * observer on the bus, and on first resume builds a presenter wired with a challenge manager and a
 * user info manager. Presenter callbacks can arrive off the main thread, so view updates are
 * posted to the UI thread before they touch the PIN component or the feedback panel. The PIN entry
 * is reset when the view is created and on every pause, so no digits survive leaving the screen.
 */
package com.beltetia.mobile.mwallet.ui.challenge.substantial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltetia.mobile.inauthentication.challenge.impl.INChallengeManagerImpl
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.incommon.ui.pin.PinCodeLiveDataBus
import com.beltetia.mobile.mwallet.databinding.SubstantialFragmentBinding
import com.beltetia.mobile.mwallet.manager.impl.UserInfoManagerImpl
import mc.gouv.mconnect.R

class SubstantialFragment : FeatureChildFragment(), SubstantialView, BottomSheetDialogListener {
    companion object

    /**
     * Non-null only between onCreateView and onDestroyView; every `!!` access assumes it runs
     * inside that window.
     */
    private var binding: SubstantialFragmentBinding? = null

    private var presenter: SubstantialPresenterImpl? = null

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstance: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.substantial_fragment, container, false)
        binding = SubstantialFragmentBinding.bind(view)
        // liveDataObservers belongs to the superclass; assigning it ties PinCodeObserver,
        // targeting this fragment, to PinCodeLiveDataBus.
        liveDataObservers = mutableMapOf<LiveDataBus<out Any?>, androidx.lifecycle.Observer<out Any?>>(
            PinCodeLiveDataBus to PinCodeObserver(this)
        )
        return binding!!.root
    }

    override fun onPause() {
        super.onPause()
        binding!!.substantialPinCodeComponent.resetDigits(false)
    }

    override fun clearPassword() {
        activity?.runOnUiThread {
            binding!!.substantialPinCodeComponent.resetDigits(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // The elvis keeps one presenter across pause/resume cycles; with no context the presenter
        // stays null and the safe call below skips the biometric check.
        presenter = presenter ?: context?.let {
            val useCaseProvider = INChallengeManagerImpl()
            val userInfoManager = UserInfoManagerImpl()

            SubstantialPresenterImpl(this, it)
                .apply {
                    // These three must be assigned before any presenter call that reads them,
                    // since challengeManager and userInfoManager are lateinit.
                    fragment = this@SubstantialFragment
                    challengeManager = useCaseProvider
                    this.userInfoManager = userInfoManager
                }
        }

        // The feedback panel is shown first, then the biometric check is started against this
        // fragment.
        this.showBiometricError()
        this.presenter?.checkBiometric(this)
    }

    override fun showBiometricError() {
        activity?.runOnUiThread {
            this.displayFeedbackPanel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clearPassword()
        binding!!.challengeHeader.setHelpOnCLickListener(HelpClickListener(this))
        binding!!.substantialCodeForgot.setOnClickListener(ForgotCodeClickListener(this))
    }

    override fun onDismissed() {
        showBiometricError()
    }

    override fun showErrorMessage(messageId: Int) {
        context?.getString(messageId)?.let {
            showAttemptsLeft(it)
        }
    }

    override fun onPinDecrypted(pin: String) {
        unlock(pin)
    }

    /**
     * The PIN, typed or decrypted by biometrics, opens the container, whose key store then signs
     * in (ProcessPinCodeFunction).
     */
    fun unlock(pin: String) {
        val presenter = presenter ?: return
        presenter.openContainer(pin) { _, keyStore -> ProcessPinCodeFunction(presenter).invoke(keyStore, pin) }
    }

    /** Shows a message under the PIN; without one, the last message stays. */
    fun displayFeedbackPanel(message: String? = null) {
        message ?: return
        binding?.message?.apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    /**
     * Clears the PIN and posts a reject without wallet deletion through the presenter, then always
     * reports false.
     */
    override fun isFeatureEnabled(): Boolean {
        binding!!.substantialPinCodeComponent.resetDigits(false)
        presenter?.rejectChallenge(false)
        return false
    }

    override fun showAttemptsLeft(message: String) {
        activity?.runOnUiThread {
            displayFeedbackPanel(message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

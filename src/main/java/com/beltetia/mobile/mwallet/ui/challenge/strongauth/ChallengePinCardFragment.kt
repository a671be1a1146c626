/*
 * Runs the PIN-and-card step of a strong-authentication challenge. It inflates its own layout and
 * binds the header, the scan-animation container and the embedded PIN card by hand, then hands the
 * PIN card binding to the PinCardFragment base class. A ChallengePinCardPresenterImpl is built
 * only once, with new manager instances and the device fingerprint. That presenter is also set as
 * the listener of each scan dialog this fragment creates, so scan results reach it. binding3 is
 * only set between onCreateView and onDestroyView(), so scanContainer and onViewCreated must run inside that
 * span.
 */
package com.beltetia.mobile.mwallet.ui.challenge.strongauth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import com.beltetia.mobile.inauthentication.challenge.impl.INChallengeManagerImpl
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.walletcommon.ui.header.Header
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.databinding.ChallengeCardPinFragmentBinding
import com.beltetia.mobile.mwallet.databinding.PinCardLayoutBinding
import com.beltetia.mobile.mwallet.manager.impl.UserInfoManagerImpl
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardFragment
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardView
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog
import mc.gouv.mconnect.R

class ChallengePinCardFragment : PinCardFragment(), PinCardView, BottomSheetDialogListener {
    /**
     * Set in onCreateView and cleared in onDestroyView(). Outside that span it is null, and the !! accesses
     * below would throw.
     */
    var binding3: ChallengeCardPinFragmentBinding? = null

    /**
     * Replaces the base class's warning text with the invalid-authentication-certificate string.
     */
    override val warningResId: Int
        get() = R.string.card_warning_invalid_cert_authent

    /**
     * Depends on binding3, so it is only valid while the view exists.
     */
    override val scanContainer: FragmentContainerView
        get() = binding3!!.challengeScanCardAnimContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it; the parent is passed only so that its layout
        // params resolve.
        val view = inflater.inflate(R.layout.challenge_card_pin_fragment, container, false)
        // Id of the child view being looked up, reported if it is missing
        var missingId = R.id.challenge_header
        val header = ViewBindings.findChildViewById<Header>(view, R.id.challenge_header)
        // Each successful lookup moves missingId on before the next one. For example, if the
        // header is found but the scan container is not, the error names
        // challenge_scan_card_anim_container.
        if (header != null) {
            missingId = R.id.challenge_scan_card_anim_container
            val scanCardAnimContainer =
                ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.challenge_scan_card_anim_container)
            if (scanCardAnimContainer != null) {
                missingId = R.id.pin_card
                val pinCardView = ViewBindings.findChildViewById<View>(view, R.id.pin_card)
                if (pinCardView != null) {
                    val pinCardBinding = PinCardLayoutBinding.bind(pinCardView)
                    // The layout root must be a ConstraintLayout, or this cast fails.
                    val root = view as ConstraintLayout
                    binding3 = ChallengeCardPinFragmentBinding(root, header, scanCardAnimContainer, pinCardBinding)
                    // Also stored in the inherited pinCardBinding field, so the base class and
                    // this fragment share one binding of the PIN card views.
                    this.binding = pinCardBinding
                    return root
                }
            }
        }
        // Reached only when a lookup failed. getResourceName turns the id into its full resource
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Calls the inherited onDestroyView() first, then drops the binding reference.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.binding3 = null
    }

    /**
     * If presenter is already set, it is kept as it is. If activity is null, presenter stays null.
     * Otherwise that value becomes the presenter's activity, and the presenter gets new manager
     * instances and a fingerprint computed from it.
     */
    override fun onResume() {
        super.onResume()
        if (presenter == null) {
            this.presenter = activity?.let {
                val fingerPrintManager = INPhoneFingerPrintManagerImpl()
                val containerManager = INContainerManagerImpl()
                val userInfoManager = UserInfoManagerImpl()
                val challengeManager = INChallengeManagerImpl()
                ChallengePinCardPresenterImpl(this).apply {
                    this.pinCardFragment = this@ChallengePinCardFragment
                    this.activity = it
                    this.containerManager = containerManager
                    this.userInfoManager = userInfoManager
                    this.challengeManager = challengeManager
                    // The fingerprint is computed once here and reused for every container-key
                    // request.
                    fingerprint = fingerPrintManager.getFingerPrint(it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The second argument selects which header action the listener handles
        binding3!!.challengeHeader.setHelpOnCLickListener(FragmentClickListener(this, 0))
        binding3!!.challengeHeader.setTitleInfoOnCLickListener(FragmentClickListener(this, 1))
    }

    // Closes the scan dialog and rejects the pending challenge
    override fun isFeatureEnabled(): Boolean {
        dismissScanDialog()
        (presenter as? ChallengePinCardPresenter)?.rejectChallenge()
        return false
    }

    /**
     * Each call builds a new dialog whose listener is the current presenter. If presenter is still
     * null, the dialog gets no listener.
     */
    override fun createScanDialog(): ScanCardDialog {
        val fragment = ScanCardDialog()
        fragment.isCancelable = false
        fragment.listener = presenter

        return fragment
    }

    companion object
}

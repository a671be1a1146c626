/*
 * Hosts the wallet activation flow as a FeatureFragment: it inflates a layout with a child
 * container, hands its bus callbacks to the base class, and maps string tags to step fragments.
 * getDefaultTag picks the opening step from the stored wallet state, and createFragment builds the
 * fragment for that tag or any later one. Tags are matched exactly and case-sensitively, so a
 * misspelled tag opens the activation choice screen without any error.
 */
package com.beltetia.mobile.mwallet.ui.activation

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.ui.FeatureFragment
import com.beltetia.mobile.incommon.ui.header.HeaderLiveDataBus
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.ui.activation.choice.ActivationChoiceFragment
import com.beltetia.mobile.mwallet.ui.activation.introduction.IntroductionFragment
import com.beltetia.mobile.mwallet.ui.activation.kiosk.KioskFragment
import com.beltetia.mobile.mwallet.ui.activation.otp.OtpFragment
import com.beltetia.mobile.mwallet.ui.activation.phonenumber.PhoneNumberFragment
import com.beltetia.mobile.mwallet.ui.activation.pincard.ActivationPinCardFragment
import com.beltetia.mobile.mwallet.ui.activation.pinwallet.PinWalletFragment
import com.beltetia.mobile.mwallet.ui.activation.prepincard.PrePinCardFragment
import com.beltetia.mobile.mwallet.ui.activation.preqrcode.PreQRCodeFragment
import com.beltetia.mobile.mwallet.ui.activation.prerequisites.PrerequisitesFragment
import com.beltetia.mobile.mwallet.ui.activation.prerequisites.jobseeker.JobseekersFragment
import com.beltetia.mobile.mwallet.ui.activation.profile.ProfileChoiceFragment
import com.beltetia.mobile.mwallet.ui.activation.qrcode.QRCodeFragment
import com.beltetia.mobile.mwallet.ui.activation.tos.TermsOfServiceFragment

import mc.gouv.mconnect.R

class ActivationRootFragment : FeatureFragment() {

    // One callback per bus: 0 handles activation events, 1 handles header events
    private val busCallbacks: Map<LiveDataBus<out Any?>, Observer<out Any?>> = mapOf(
            ActivationLiveDataBus to ActivationBusCallback(this, 0),
            HeaderLiveDataBus to ActivationBusCallback(this, 1)
    )

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The base call runs first, but its returned view is ignored in favour of the activation
        // layout inflated below.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.activation_root_fragment, container, false)
    }

    /**
     * Returns the map built once at construction, so each bus keeps the same callback instance for
     * this fragment's lifetime, and each callback holds a reference back to this fragment.
     */
    override fun getLiveDataObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>> = busCallbacks

    /**
     * The varargs are ignored: every step is built with its no-argument constructor. Keys do not
     * always match class names, for example PinCardFragment builds ActivationPinCardFragment, and
     * TermsOfServiceFrag and PreQRFragment are shortened forms.
     */
    override fun createFragment(tag: String, vararg args: Parcelable): Fragment {
        return when (tag) {
            "IntroductionFragment" -> IntroductionFragment()
            "PhoneNumberFragment" -> PhoneNumberFragment()
            "JobseekersFragment" -> JobseekersFragment()
            "PinWalletFragment" -> PinWalletFragment()
            "KioskFragment" -> KioskFragment()
            "PinCardFragment" -> ActivationPinCardFragment()
            "QRCodeFragment" -> QRCodeFragment()
            "ActivationChoiceFragment" -> ActivationChoiceFragment()
            "TermsOfServiceFrag" -> TermsOfServiceFragment()
            "PreQRFragment" -> PreQRCodeFragment()
            "OtpFragment" -> OtpFragment()
            "PrerequisitesFragment" -> PrerequisitesFragment()
            "ProfileChoiceFragment" -> ProfileChoiceFragment()
            "PrePinCardFragment" -> PrePinCardFragment()
            else -> ActivationChoiceFragment()
        }
    }

    /**
     * If context is null the when receives null and falls through to the default. For example, a
     * stored OTP_STEP state returns OtpFragment, which createFragment turns into an
     * OtpFragment.
     */
    override fun getDefaultTag() : String {

        // Pick the first fragment from the wallet state
        when (context?.let { UserData.getWalletState(it) }) {
            WalletState.EMPTY -> return "IntroductionFragment"
            WalletState.PHONE_NUMBER_STEP -> return "PhoneNumberFragment"
            WalletState.OTP_STEP -> return "OtpFragment"
            // Both kiosk states, waiting for the PIN or finishing, send the user to the kiosk step.
            WalletState.KIOSK_STEP -> return "KioskFragment"
            WalletState.FINALIZE_ACTIVATION -> return "KioskFragment"
            else -> {}
        }
        // Covers null context and any state not listed above, such as a wallet that is already
        // active.
        return "IntroductionFragment"
    }

    /**
     * Child step fragments are placed in this container from the activation layout.
     */
    override fun getContainerId(): Int = R.id.container_activation

}

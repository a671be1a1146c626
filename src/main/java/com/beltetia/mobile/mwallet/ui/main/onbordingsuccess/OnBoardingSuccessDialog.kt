/*
 * Shows a rounded-corner dialog after onboarding that cannot be closed by tapping outside it, with
 * two buttons that navigate through the MainRootFragment given to newInstance. The next button
 * returns to the root screen, opens certificates, then dismisses. The close button dismisses first
 * and then returns to the root screen. The binding exists only between onViewCreated and
 * onDestroyView.
 */
package com.beltetia.mobile.mwallet.ui.main.onbordingsuccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.beltetia.mobile.mwallet.databinding.OnboardingSuccessDialogBinding
import com.beltetia.mobile.mwallet.ui.main.MainRootFragment
import mc.gouv.mconnect.R

internal class OnBoardingSuccessDialog : DialogFragment() {

    /**
     * Set only by newInstance and held in a plain field, so an instance built any other way has
     * null here and both buttons skip navigation.
     */
    private var mainFragment: MainRootFragment? = null

    private var binding: OnboardingSuccessDialogBinding? = null

    interface OnBoardingSuccessDialogListener {
    }

    /**
     * {@inheritDoc}.
     */
    override fun getTheme(): Int = R.style.RoundedCornersDialog

    /**
     * {@inheritDoc}.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_success_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropped so the dialog holds no views after they are destroyed; the click handlers only
        // run while the view exists.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.binding = OnboardingSuccessDialogBinding.bind(view)

        // Forces the user to leave through one of the two buttons rather than a tap outside.
        dialog?.setCanceledOnTouchOutside(false)

        this.binding!!.onboardingNextAcb.setOnClickListener {
            // When mainFragment is null, ?.run yields null, so ?.also skips dismiss and the dialog
            // stays open.
            this.binding?.let {
                this.mainFragment?.run {
                    (this@OnBoardingSuccessDialog.mainFragment as MainRootFragment).goBackToRootScreen()
                    // Runs after returning to the root screen, so certificates open on top of the
                    // root rather than the current stack.
                    this.openCertificates()
                }
            }?.also {
                this.dismiss()
            }
        }

        this.binding!!.onboardingSuccessClose.setOnClickListener {
            this.dismiss()

            this.mainFragment?.goBackToRootScreen()
        }
    }

    companion object {

        /**
         * Creates a new onboarding success dialog instance.
         *
         * @param mainFragment the main fragment
         * @return dialog
         */
        fun newInstance(mainFragment: MainRootFragment): OnBoardingSuccessDialog = OnBoardingSuccessDialog().apply {
            this.mainFragment = mainFragment
        }
    }
}

/*
 * An activation screen for PIN and card entry, built on the shared PinCardFragment. It inflates
 * its own layout and binds the shared pin-card layout to the same root view. It also supplies the
 * scan animation container and a scan dialog that cannot be cancelled and reports to the
 * presenter. The presenter is built on the first onResume that has a context, with concrete
 * managers, and is reused after that. The header buttons open help lists for card scanning and PIN
 * entry.
 */
package com.beltetia.mobile.mwallet.ui.activation.pincard

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import com.beltetia.mobile.mwallet.databinding.ActivationPinCardFragmentBinding
import com.beltetia.mobile.mwallet.databinding.PinCardLayoutBinding
import com.beltetia.mobile.mwallet.manager.impl.ActivationManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.UserInfoManagerImpl
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardFragment
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog
import com.beltetia.mobile.mwallet.ui.help.HelpActivity
import com.beltetia.mobile.mwallet.ui.help.HelpListId
import mc.gouv.mconnect.R

class ActivationPinCardFragment : PinCardFragment(), ActivationPinCardView {

    companion object {}

    override val warningResId: Int = R.string.card_warning_invalid_cert_activation

    private var fragmentBinding: ActivationPinCardFragmentBinding? = null

    /**
     * fragmentBinding!! throws if this is read outside the span from onCreateView to onDestroyView.
     */
    override val scanContainer: FragmentContainerView
        get() = fragmentBinding!!.activationScanCardAnimContainer

    /**
     * The dialog cannot be cancelled, so only the positive button closes it.
     */
    fun showWarning(message: Int) {
        AlertDialog.Builder(context)
            .setTitle(R.string.common_warning)
            .setCancelable(false)
            .setMessage(message)
            .setPositiveButton(R.string.common_understood) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    override fun createScanDialog(): ScanCardDialog {
        return ScanCardDialog().apply {
            isCancelable = false
            // The listener is whatever presenter is set when the dialog is created.
            listener = this@ActivationPinCardFragment.presenter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentBinding = ActivationPinCardFragmentBinding.bind(
            inflater.inflate(R.layout.activation_pin_card_fragment, container, false)
        )
        // bind throws if the root lacks the views PinCardLayoutBinding needs, so the activation
        // layout must contain them.
        binding = PinCardLayoutBinding.bind(fragmentBinding!!.root)
        return fragmentBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only fragmentBinding is cleared here, and binding belongs to the base class.
        fragmentBinding = null
    }

    override fun onResume() {
        super.onResume()

        // If context is null the presenter stays null, and the next onResume tries again.
        if (presenter == null) {
            presenter = context?.let {
                ActivationPinCardPresenterImpl(this).apply {
                    this.pinCardFragment = this@ActivationPinCardFragment
                    this.context = it
                    this.pushTokenManager = PushTokenManagerImpl()
                    this.userInfoManager = UserInfoManagerImpl()
                    this.activationManager = ActivationManagerImpl(it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentBinding!!.activationHeader.setHelpOnCLickListener {
            val openHelp = Intent(context, HelpActivity::class.java)
            // The enum's ordinal is sent as an int, so reordering HelpListId changes which list
            // opens.
            openHelp.putExtra(HelpActivity.EXTRA_LIST_ID, HelpListId.SCAN_ACTIVATION_ID.ordinal)
            startActivity(openHelp)
        }
        fragmentBinding!!.activationHeader.setTitleInfoOnCLickListener {
            val openHelp = Intent(context, HelpActivity::class.java)
            openHelp.putExtra(HelpActivity.EXTRA_LIST_ID, HelpListId.ENTER_PIN_CODE_ID.ordinal)
            startActivity(openHelp)
        }
    }
}

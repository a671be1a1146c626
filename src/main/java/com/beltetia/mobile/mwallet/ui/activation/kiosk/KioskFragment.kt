/*
 * Kiosk activation screen. On each resume it creates a KioskPresenterImpl if needed and, depending
 * on the stored wallet state, resumes activation or asks the server for the status. Events on the
 * activation bus trigger the same status check. The presenter calls back through KioskView to show
 * the retry button or the already-registered dialog. Header buttons open help, and the abort text
 * abandons the activation.
 */
package com.beltetia.mobile.mwallet.ui.activation.kiosk

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.walletcommon.ui.header.Header
import com.beltetia.mobile.incore.extension.makeVisible
import com.beltetia.mobile.mwallet.databinding.KioskFragmentBinding
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.ui.FeatureFragment
import com.beltetia.mobile.mwallet.ui.activation.event.PreQRCodeFinished
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog
import mc.gouv.mconnect.R

class KioskFragment : FeatureChildFragment(), KioskView {

    private var binding: KioskFragmentBinding? = null

    /**
     * Created in onResume rather than at construction because it needs a Context; stays null until
     * the first resume.
     */
    private var presenter: KioskPresenterImpl? = null

    /**
     * Kept while the help dialog is shown; both callbacks given to the dialog set it back to null.
     */
    private var helpDialog: CommonHelpDialog? = null

    /**
     * Handed to the parent through getLiveDataObservers; any value on the bus makes the presenter
     * re-check the wallet status, and does nothing while presenter is still null.
     */
    private val observers: Map<LiveDataBus<out Any?>, Observer<out Any?>> = mapOf(
        ActivationLiveDataBus.instance to Observer<Any?> { presenter?.checkState() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kiosk_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Leaves onResume without doing anything when the fragment has no context.
        if(presenter == null) presenter = KioskPresenterImpl(this, context ?: return)
        presenter?.let { presenter ->
            // WalletState ordinal 5 goes on with the activation, ordinal 4 asks the server for the wallet state
            when (UserData.getWalletState(presenter.context).ordinal) {
                5 -> presenter.activate()
                4 -> presenter.checkState()
                else -> { }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view of the layout must be present, otherwise fail with the name of the missing one
        fun <T : View> findRequired(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val header = findRequired<Header>(R.id.activation_header)
        // Stored in the binding as textView and used as the abort link.
        val abort = findRequired<AppCompatTextView>(R.id.kiosk_abort_activation)
        findRequired<AppCompatTextView>(R.id.kiosk_explanation)
        binding = KioskFragmentBinding(
            view as androidx.constraintlayout.widget.ConstraintLayout,
            header,
            abort,
            findRequired<AppCompatButton>(R.id.kiosk_retry_acb)
        )
        binding?.header?.setHelpOnCLickListener {
            helpDialog = CommonHelpDialog().apply { show(parentFragmentManager, "HelpDialog") }
        }
        binding?.header?.setTitleInfoOnCLickListener {
            // Opened from the info button next to the header title.
            helpDialog = CommonHelpDialog().apply { show(parentFragmentManager, "HelpDialog") }
        }
        binding?.textView?.setOnClickListener {
            presenter?.abortActivation()
        }
    }

    override fun getLiveDataObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>> = observers

    override fun onActivationError() {
        // Requires the view to be created, since binding is dereferenced with !! and throws
        // otherwise.
        binding!!.retry.setOnClickListener {
            ActivationLiveDataBus.instance.post(PreQRCodeFinished())
        }
        binding!!.retry.makeVisible()
    }

    override fun isFeatureEnabled(): Boolean {
        // Finishes the whole activity instead of going back a screen, and returns false.
        activity?.finish()
        return false
    }

    override fun showWalletExists(phoneBruteString: String?, emailString: String?) {
        // Not cancelable, so only the two buttons close it.
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.common_information)
            .setMessage(
                if (phoneBruteString != null && emailString != null)
                    resources.getString(R.string.wallet_already_registered_explanation, phoneBruteString, emailString)
                else
                    getString(R.string.wallet_already_registered_explanation_small)
            )
            .setPositiveButton(R.string.common_understood) { dialog, _ ->
                dialog.cancel()
                // Goes back to the wallet PIN to retry the activation.
                (parentFragment as? FeatureFragment)?.popToTag("PinWalletFragment")
            }
            .setNegativeButton(R.string.common_cancel) { dialog, _ -> dialog.cancel() }
            .create().show()
    }
}

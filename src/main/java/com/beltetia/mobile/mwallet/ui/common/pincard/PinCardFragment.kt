/*
 * Base screen for flows that pair a PIN with a card. It hosts a PIN entry view, two help sheets
 * and a card-scan step made of an animation fragment and a scan dialog. Tapping the PIN button
 * calls showScan. That starts the animation and, after 5 seconds on a Timer thread, shows the scan
 * dialog that the subclass creates. Presenter callbacks later call showScan with started false to
 * stop it. PINs published on PinCodeLiveDataBus are copied into the PIN view, and dismissing any
 * dialog that reports to this fragment clears that view.
 */
package com.beltetia.mobile.mwallet.ui.common.pincard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.incommon.ui.pin.PinCodeEvent
import com.beltetia.mobile.incommon.ui.pin.PinCodeLiveDataBus
import com.beltetia.mobile.incommon.ui.pin.PinCodeSet
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.databinding.PinCardLayoutBinding
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog
import com.beltetia.mobile.mwallet.ui.common.scancard.anim.ScanCardAnimFragment
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timerTask
import mc.gouv.mconnect.R
import org.jetbrains.anko.runOnUiThread

abstract class PinCardFragment : FeatureChildFragment(), PinCardView,
    BottomSheetDialogListener {

    /**
     * Both help dialogs are rebuilt on each onViewCreated and report their dismissals back to this
     * fragment.
     */
    private var activationHelpDialog: CommonHelpDialog? = null
    private var forgotHelpDialog: CommonHelpDialog? = null
    private var scanDialog: ScanCardDialog? = null

    var presenter: PinCardPresenterImpl? = null

    /**
     * Pending task that opens the scan dialog; it is cancelled on every showScan call and in W.
     */
    private var scanTimer: TimerTask? = null
    private var scanAnimFragment: ScanCardAnimFragment? = null

    abstract val warningResId: Int

    var binding: PinCardLayoutBinding? = null

    /**
     * Each card PIN typed in full is kept for the scan that follows.
     */
    private val liveDataListeners: Map<LiveDataBus<out Any?>, Observer<out Any?>> = mapOf(Pair(PinCodeLiveDataBus, Observer<PinCodeEvent> { event ->
        (event as? PinCodeSet)?.let { UserData.pendingScanData = it.pinCode }
    }))
    override fun getLiveDataObservers() = liveDataListeners

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Progress is shown at once; hiding it is left to later calls.
        showProgress()

        activationHelpDialog = CommonHelpDialog(this).apply {
            setMessageRes(R.string.activation_pin_card_help)
            setTitleRes(R.string.activation_pin_card_title)
            enableClose()
        }

        forgotHelpDialog = CommonHelpDialog(this).apply {
            setMessageRes(R.string.pin_card_forgot_help)
            setTitleRes(R.string.pin_card_forgot_help_title)
            enableClose()
        }

        binding!!.forgotText.setOnClickListener {
            forgotHelpDialog?.show(childFragmentManager, "CommonHelpDialogFragment")
        }

        binding!!.pinButton.setOnClickListener {
            showScan(true, false)
        }
    }

    @Override
    override fun onDismissed() {
        // Any dialog that has this fragment as its listener clears the PIN entry when dismissed.
        binding!!.pinCode.resetDigits(false)
    }

    fun showHelpDialog() {
        // Flushing pending transactions first lets a scan dialog shown just before be found by its
        // tag.
        childFragmentManager.executePendingTransactions()
        // The activation help is shown only when no scan dialog is present and the help is not
        // already added. A null help dialog compares as not false, so nothing is shown.
        if (childFragmentManager.findFragmentByTag(ScanCardDialog::class.java.simpleName) == null
            && activationHelpDialog?.isAdded == false
        ) {
            activationHelpDialog?.show(
                childFragmentManager,
                "CommonHelpDialogFragment"
            )
        }
    }

    abstract val scanContainer: FragmentContainerView

    /**
     * Shows Scan animation & opens scan dialog with a certain delay
     */
    fun showScan(started: Boolean, isError: Boolean) {
        // Cancelling first ensures repeated calls never leave two pending dialog openings.
        scanTimer?.cancel()
        if (started) {

            if (!isError) {
                // The animation fragment is added once and reused for later scans.
                if (scanAnimFragment == null) {
                    scanAnimFragment = ScanCardAnimFragment().also { scanAnimFragment ->
                        childFragmentManager.beginTransaction().apply {
                            add(
                                scanContainer.id,
                                scanAnimFragment,
                                ScanCardAnimFragment::class.java.simpleName
                            )
                            setReorderingAllowed(true)
                            commitAllowingStateLoss()
                        }
                    }
                }

                // runOnUiThread lets showScan be called from any thread.
                context?.runOnUiThread {
                    scanAnimFragment?.run {
                        startAnimation()
                    }
                }

                // The task runs on the Timer's own thread after 5000 ms and then opens the scan
                // dialog.
                scanTimer = timerTask {
                    showScanDialog(true)
                }
                Timer().schedule(scanTimer, 5000)
            }

        } else {

            if (!isError) {
                context?.runOnUiThread {
                    scanAnimFragment?.run {
                        cancelAnimation()
                    }
                }
            }

            // Stopping always dismisses the scan dialog. On the error path the animation is left
            // running.
            showScanDialog(false)
        }
    }

    private fun showScanDialog(show: Boolean) {
        if (show) {
            // The subclass creates the scan dialog once, and it is reused after that.
            if (scanDialog == null)
                scanDialog = createScanDialog()

            scanDialog?.show(
                childFragmentManager,
                ScanCardDialog::class.java.simpleName
            )
        } else {
            scanDialog?.dismiss()
        }
    }

    /**
     * Creates the dialog shown while the card is scanned
     */
    abstract fun createScanDialog(): ScanCardDialog

    /**
     * Sets progress dialog visible
     */
    fun showProgress() {
        activity?.runOnUiThread {
            setProgressVisible(true)
        }
    }

    /**
     * Hide progress dialog if visible
     */
    fun hideProgress() {
        activity?.runOnUiThread {
            setProgressVisible(false)
        }
    }

    fun dismissScanDialog() {
        activity?.runOnUiThread {
            scanDialog?.dismiss()
        }
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()

        // Cancelling here stops the scan dialog from opening after the view is gone.
        scanTimer?.cancel()
        scanTimer = null

        binding = null
    }

    @Override
    override fun onResume() {
        super.onResume()
        activity?.runOnUiThread {
            // After super.onResume(), the PIN entry is cleared on the UI thread.
            binding?.pinCode?.resetDigits(false)
        }
    }
}

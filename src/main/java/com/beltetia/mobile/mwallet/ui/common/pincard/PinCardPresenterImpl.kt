/*
 * Reacts to scan dialog events for a PinCardFragment. It stops the scan, clears
 * UserData.pendingScanData, and shows errors or the activation help. The final callbacks fix this
 * flow for all subclasses; only onScanFinished, onResume and onPause can be overridden.
 */
package com.beltetia.mobile.mwallet.ui.common.pincard

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.beltetia.mobile.incommon.ui.dialog.ErrorDialogFragment
import com.beltetia.mobile.mwallet.model.UserData
import mc.gouv.mconnect.R

abstract class PinCardPresenterImpl(private val fragment: PinCardFragment) :
    PinCardPresenter {

    @Override
    override fun onResume() {

    }

    @Override
    override fun onPause() {

    }

    /**
     * Calls showProgress and then hideProgress, so the progress dialog ends up hidden.
     */
    protected fun resetScan() {
        fragment.showProgress()
        fragment.hideProgress()
    }

    @Override
    final override fun onScanRetry() {
        fragment.showScan(false, false)
        fragment.activity?.runOnUiThread {
            fragment.showHelpDialog()
        }
    }

    @Override
    final override fun onPinCodeRequired(remainingAttempt: Int) {
        UserData.pendingScanData = null

        fragment.showScan(started = false, isError = false)
        // A positive count shows the incorrect-PIN error together with that count; for example, 2
        // remaining attempts is passed into the error text. At 0 or below, the activation help is
        // shown instead.
        if (remainingAttempt > 0) {
            fragment.activity?.runOnUiThread {
                ErrorDialogFragment.show(
                    fragment.childFragmentManager,
                    R.string.error_incorrect_pin_code,
                    R.string.error_pin_card_number_of_attempt,
                    remainingAttempt, null
                )
            }
            resetScan()
        } else {
            fragment.activity?.runOnUiThread {
                fragment.showHelpDialog()
            }
        }
    }

    @Override
    final override fun onScanStarted() {
        UserData.pendingScanData = null

        fragment.showScan(started = false, isError = false)
        // The scan is stopped and the scan-timeout message is shown.
        fragment.showStringRes(R.string.error_timeout_scan)
        resetScan()
    }

    @Override
    override fun onScanFinished() {
        // This is the error path: the animation is not cancelled, but the scan dialog is still
        // dismissed.
        fragment.showScan(started = false, isError = true)
    }

    @Override
    final override fun onCancel() {
        UserData.pendingScanData = null

        fragment.showScan(started = false, isError = false)
        resetScan()
    }

    protected fun openUrl(context: Context, url: String?) {
        // A null url does nothing. If starting the view intent throws, as when no app can handle
        // it, a no-browser message is shown.
        url?.let {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                )
            } catch (ex: Exception) {
                fragment.showStringRes(R.string.error_no_browser)
            }
        }
    }
}

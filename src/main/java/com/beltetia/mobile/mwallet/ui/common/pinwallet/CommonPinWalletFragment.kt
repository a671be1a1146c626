/*
 * Provides a base fragment for PIN and wallet screens. Each event posted on PinCodeLiveDataBus
 * (a code typed in full, or too long) is forwarded to the presenter. When activation fails, the
 * presenter's pending biometry and activation-code state is cleared. When activation reports an
 * existing wallet, a non-cancelable information dialog is shown. The presenter is assigned from
 * outside and may be null, in which case the reset is skipped.
 */
package com.beltetia.mobile.mwallet.ui.common.pinwallet

import android.app.AlertDialog
import androidx.lifecycle.Observer
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.incommon.ui.pin.PinCodeEvent
import com.beltetia.mobile.incommon.ui.pin.PinCodeLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.pinwallet.CreateActions
import mc.gouv.mconnect.R

abstract class CommonPinWalletFragment : FeatureChildFragment(), CommonPinWalletView, BottomSheetDialogListener {
    companion object {
        const val NO_REQUEST_CODE = 0
    }

    override fun getLiveDataObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>> = mapOf(
            PinCodeLiveDataBus to Observer<PinCodeEvent> { presenter?.onPinCodeEvent(it) }
    )

    var presenter: CommonPinWalletPresenterImpl? = null

    override fun onActivationError() {
        presenter?.resetState()
    }

    protected open fun onVisibilityChanged(isVisible: Boolean) {}

    /**
     * The button of the PIN creation: what the presenter made of the code typed.
     */
    fun onActionButtonClicked(): CreateActions? = presenter?.checkStep()

    /**
     * Goes on with the confirmed code, once there is one.
     */
    fun onNextStepButtonClicked() {
        presenter?.confirmedPin?.let { presenter?.onPinEntered(it) }
    }

    override fun showWalletExists(walletId: String?, walletName: String?) {
        // The detailed message is used only when both the id and the name are present. If either
        // is null, the shorter generic text is shown.
        val messageText =
                if (walletId != null && walletName != null) getString(R.string.wallet_already_registered_explanation, walletId, walletName)
                else getString(R.string.wallet_already_registered_explanation_small)

        AlertDialog.Builder(requireActivity())
                .setCancelable(false)
                .setTitle(R.string.common_information)
                .setMessage(messageText)
                .setPositiveButton(R.string.common_understood) { _, _ -> }
                .setNegativeButton(R.string.common_cancel) { _, _ -> }
                .create()
                .show()
    }
}

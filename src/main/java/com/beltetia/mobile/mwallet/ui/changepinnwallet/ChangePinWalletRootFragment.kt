/*
 * Root of the change-PIN screen. The user first proves the current PIN (or biometrics) in the PIN
 * dialog: the back end gives the container key for it and the key opens the container. The key
 * store of the container then goes to the new-PIN step, which creates, confirms and sends the new
 * PIN.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.ui.FeatureFragment
import com.beltetia.mobile.incommon.ui.pin.PinCodeEvent
import com.beltetia.mobile.incommon.ui.pin.PinCodeLiveDataBus
import com.beltetia.mobile.incommon.ui.pin.PinCodeSet
import com.beltetia.mobile.mwallet.databinding.ChangePinWalletRootFragmentBinding
import com.beltetia.mobile.mwallet.ui.changepinnwallet.new_.NewPinWalletFragment
import com.beltetia.mobile.mwallet.ui.common.pin.PinCodeDialog

import mc.gouv.mconnect.R

class ChangePinWalletRootFragment : FeatureFragment(), ChangePinWalletRootView {

    private var presenter: ChangePinWalletRootPresenterImpl? = null
    private var pinCodeDialog: PinCodeDialog? = null

    private val pinObserver = Observer<PinCodeEvent> { event ->
        if (event is PinCodeSet && pinCodeDialog != null) onPinDecrypted(event.pinCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ChangePinWalletRootFragmentBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ChangePinWalletRootPresenterImpl(this, requireContext()).also { it.fragment = this }
        PinCodeLiveDataBus.observe(viewLifecycleOwner, pinObserver)
    }

    override fun onResume() {
        super.onResume()
        if (presenter?.keyStore == null && pinCodeDialog == null) {
            pinCodeDialog = PinCodeDialog.newInstance(R.string.pin_code_title, R.string.pin_code_explantion, false, false).also {
                it.show(childFragmentManager, "PinCodeDialog")
                childFragmentManager.executePendingTransactions()
                presenter?.checkBiometric(it)
            }
        }
    }

    override fun getDefaultTag() = NEW_PIN

    override fun getContainerId() = R.id.change_pin_wallet_container

    /**
     * The new-PIN step exists only once the container is open.
     */
    override fun createFragment(tag: String, vararg args: Parcelable): Fragment? =
        presenter?.keyStore?.let { NewPinWalletFragment().also { fragment -> fragment.keyStore = it } }

    override fun showErrorMessage(messageRes: Int) {
        activity?.runOnUiThread { showStringRes(messageRes) }
    }

    override fun showAttemptsLeft(message: String) {
        activity?.runOnUiThread { Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * The current PIN, typed or decrypted by biometrics, opens the container (the key comes on a
     * background thread; the new-PIN step is shown on the main thread).
     */
    override fun onPinDecrypted(pin: String) {
        presenter?.openContainer(pin) { _, keyStore ->
            activity?.runOnUiThread {
                setProgressVisible(false)
                presenter?.keyStore = keyStore
                pinCodeDialog?.dismissAllowingStateLoss()
                pinCodeDialog = null
                popToTag(NEW_PIN)
            }
        }
    }

    override fun showBiometricError() {}

    override fun clearPassword() {
        activity?.runOnUiThread { pinCodeDialog?.resetPinView() }
    }

    companion object {
        const val NEW_PIN = "new_pin"
    }
}

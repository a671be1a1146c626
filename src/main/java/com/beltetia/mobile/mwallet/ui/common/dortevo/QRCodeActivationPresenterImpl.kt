/*
 * Runs wallet activation from stored user data. It reads the activation code, phone number and
 * PIN, calls the activation manager on an IO coroutine, and announces success by posting
 * ActivateFinishedEvent on ActivationLiveDataBus. Failures are handled on the main thread and
 * mapped to a network message, the wallet-exists dialog or a generic error, each reported back to
 * the view. The view is cast to a fragment so the progress indicator can be toggled around each
 * operation.
 */
package com.beltetia.mobile.mwallet.ui.common.dortevo

import android.content.Context
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.manager.ActivationManager
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ActivateFinishedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mc.gouv.mconnect.R

abstract class QRCodeActivationPresenterImpl constructor(
        view: QRCodeActivationView?,
        val context: Context,
        protected val activationManager: ActivationManager
) : QRCodeActivationPresenter {

    /**
     * The view passed in must be a FeatureChildFragment or null. Any other type makes this cast
     * throw at construction.
     */
    private val fragment = view as FeatureChildFragment?

    override fun activate(isPinRequired: Boolean, keepPinCode: Boolean) {
        fragment?.setProgressVisible(true)

        val activationCode = UserData.getActivationToken(context)
        val phoneNumber = UserData.getPhoneNumber(context, true)
        val pinCode = UserData.pinCode
        // If either the activation code or the phone number is missing, no activation call is
        // made. An error is shown instead, and the activation status is checked in the background.
        if (activationCode != null && phoneNumber != null) {

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    activationManager.activate(
                        phoneNumber,
                        if (isPinRequired) pinCode.orEmpty() else "",
                        // The request carries the push token in this place; the scanned code is
                        // the bearer token.
                        activationCode = PushTokenManagerImpl().getPushToken(context),
                        token = activationCode,
                        retry = false
                    )
                    // puts back the value read before the activation
                    if (keepPinCode) {
                        // When keepPinCode is false, whatever UserData.pinCode holds after
                        // activate is left unchanged.
                        UserData.pinCode = pinCode
                    }
                    fragment?.setProgressVisible(false)
                    ActivationLiveDataBus.instance.post(ActivateFinishedEvent())
                } catch (e: Exception) {
                    // Errors are mapped on the main thread. A NoNetworkException hides progress,
                    // shows network_unavailable and calls onActivationError, which resets the PIN
                    // presenter's pending state. A WalletExistException only shows the dialog, so
                    // nothing is reset.
                    CoroutineScope(Dispatchers.Main).launch {
                        fragment?.setProgressVisible(false)
                        when (e) {
                            is NoNetworkException -> {
                                fragment?.showStringRes(R.string.network_unavailable)
                                (fragment as QRCodeActivationView?)?.onActivationError()
                            }
                            is ActivationManager.WalletExistException -> {
                                (fragment as QRCodeActivationView?)?.showWalletExists(e.walletId, e.walletName)
                            }
                            else -> {
                                fragment?.showStringRes(R.string.error_api_activate)
                                (fragment as QRCodeActivationView?)?.onActivationError()
                            }
                        }
                    }
                }
            }
        } else {
            fragment?.setProgressVisible(false)
            fragment?.showStringRes(R.string.activation_common_error)
            GlobalScope.launch {
                UserData.getActivationToken(context)?.let { activationManager.getKioskActivateState(it) }
            }
        }
    }

    /**
     * Shows progress while the stored activation code, if there is one, is re-verified on IO, then
     * hides progress. With no stored code, only the progress toggle happens.
     */
    fun abortActivation() {
        CoroutineScope(Dispatchers.Main).launch {
            fragment?.setProgressVisible(true)

            withContext(Dispatchers.IO) {
                UserData.getActivationToken(context)?.let {
                    activationManager.abortKioskActivation(it)
                }
            }

            fragment?.setProgressVisible(false)
        }
    }
}

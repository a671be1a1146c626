/*
 * Reacts to the web authentication result during wallet deletion. Success starts an asynchronous
 * revocation request whose outcome RevokeCallback handles. The listed WebAuthException codes end
 * the flow early, and any other error shows a message and resets the view.
 */
package com.beltetia.mobile.mwallet.ui.main.settings

import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent
import com.beltetia.mobile.webauth.manager.WebAuthManagerCallback
import com.beltetia.mobile.webauth.model.WebAuthException

import mc.gouv.mconnect.R

class ContainerUnlockedCallback(private val presenter: SettingsPresenterImpl):
    WebAuthManagerCallback {

    override fun onSuccess() {
        // The call is enqueued rather than executed, so this method returns before the revocation
        // finishes.
        val revocationCall = this.presenter.revocationService.revoke()
        revocationCall.enqueue(RevokeCallback(this.presenter))
    }

    override fun onError(e: Throwable) {
        if (e is WebAuthException) {
            when(e.message) {
                "BUSI-AUTHENT-12",
                "BUSI-AUTHENT-14",
                "BUSI-AUTHENT-15" -> {
                    // These errors are treated as an already revoked wallet
                    this.presenter.view?.setProgressVisible(false)
                    this.presenter.view?.hidePinCodeDialog()
                    this.presenter.view?.showStringRes(R.string.settings_deletion_success_alert_description)
                    AppLiveDataBus.instance.value = WalletDeletedEvent()
                    return
                }
                "BUSI-AUTHENT-26" -> {
                    // Only posts the event; the view is left untouched.
                    AppLiveDataBus.instance.value = DeleteWalletAndLockApp()
                    return
                }
            }
        }
        // A NoNetworkException shows the network message and then still falls through to the
        // generic challenge error and resetView, so two messages appear.
        if (e is NoNetworkException) {
            this.presenter.view?.showStringRes(R.string.network_unavailable)
        }

        this.presenter.view?.showErrorMessage(R.string.error_api_challenge)
        this.presenter.resetView()
    }

}

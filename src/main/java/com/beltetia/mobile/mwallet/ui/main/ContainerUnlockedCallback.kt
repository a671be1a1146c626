/*
 * Handles the result of the web authentication that follows unlocking. Success chains into a
 * user-info fetch whose outcome goes to ContainerUnlockedSuccessCallback. WebAuthException message
 * codes select special cases: three expiry codes show a non-cancelable warning, and one code posts
 * a delete-and-lock event. Other codes and all other errors show a generic message and reset the
 * view.
 */
package com.beltetia.mobile.mwallet.ui.main

import android.app.AlertDialog

import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.webauth.manager.WebAuthManagerCallback
import com.beltetia.mobile.webauth.model.WebAuthException

import mc.gouv.mconnect.R

class ContainerUnlockedCallback(val presenter: MainRootPresenterImpl) : WebAuthManagerCallback {
    override fun onSuccess() {
        // userInfoManager is lateinit, so it must already be assigned or this access throws.
        presenter.userInfoManager.fetchUserInfo(presenter.context, ContainerUnlockedSuccessCallback(presenter))
    }

    override fun onError(error : Throwable) {
        val fragment = presenter.rootFragment
        when (error) {
            is WebAuthException -> when(error.message) {
                // Wallet expired: warn the user
                "BUSI-AUTHENT-12", "BUSI-AUTHENT-14", "BUSI-AUTHENT-15" -> {
                    fragment?.let {
                        it.setProgressVisible(false)
                        it.showPinDialog(false)
                        AlertDialog.Builder(it.context)
                            .setTitle(R.string.common_warning)
                            .setCancelable(false)
                            .setMessage(R.string.wallet_expired)
                            .setPositiveButton(android.R.string.ok) { _, _ -> }
                            .create().show()
                    }
                    // Returning skips the generic message and resetView, so the warning dialog is
                    // the only feedback.
                    return
                }
                // Wallet no longer usable: delete it and lock the app
                "BUSI-AUTHENT-26" -> {
                    // Posts the event without touching the fragment or resetting the view.
                    AppLiveDataBus.instance.post(DeleteWalletAndLockApp())
                    return
                }
            }
        }
        // For example, a WebAuthException with message "BUSI-AUTHENT-13" matches no branch above
        // and ends here with error_api_challenge.
        fragment?.showErrorMessage(
                if (error is NoNetworkException) R.string.network_unavailable
                else R.string.error_api_challenge
        )
        presenter.resetView()
    }
}

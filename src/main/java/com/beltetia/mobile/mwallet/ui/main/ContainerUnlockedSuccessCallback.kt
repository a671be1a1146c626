/*
 * On a successful user-info fetch, closes the PIN dialog and runs checkExpiration off the main
 * thread with doAsync. On error, shows a
 * network-unavailable or user-API message and resets the presenter's view.
 */
package com.beltetia.mobile.mwallet.ui.main

import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.manager.UserInfoManager

import mc.gouv.mconnect.R

import org.jetbrains.anko.doAsync

class ContainerUnlockedSuccessCallback(val presenter: MainRootPresenterImpl) : UserInfoManager.UserInfoManagerManagerCallback {
    override fun onSuccess() {
        presenter.rootFragment?.showPinDialog(false)
        doAsync {
            presenter.checkExpiration()
        }
    }

    override fun onError(error: Throwable?) {
        presenter.rootFragment?.showErrorMessage(
                if (error is NoNetworkException) R.string.network_unavailable
                else R.string.error_api_user
        )
        presenter.resetView()
    }
}

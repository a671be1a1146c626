/*
 * On a successful user-info fetch, closes the PIN dialog, asks the back end for a pending challenge
 * (CheckChallengeStateCallback) and runs checkExpiration off the main thread with doAsync. On
 * error, shows a network-unavailable or user-API message and resets the presenter's view.
 */
package com.beltetia.mobile.mwallet.ui.main

import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.service.api.Service

import mc.gouv.mconnect.R

import org.jetbrains.anko.doAsync

class ContainerUnlockedSuccessCallback(val presenter: MainRootPresenterImpl) : UserInfoManager.UserInfoManagerManagerCallback {
    override fun onSuccess() {
        presenter.rootFragment?.showPinDialog(false)
        // A challenge waiting for the user opens at once.
        Service.CHALLENGE.instance.createApi(presenter.context, null).getChallengeState()
            .enqueue(CheckChallengeStateCallback(presenter))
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

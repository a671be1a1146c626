/*
 * Handles the revocation response. Only status 200 counts as a successful deletion, which closes
 * the PIN dialog and posts WalletDeletedEvent. Any other status, or a transport failure, shows a
 * message and resets the view.
 */
package com.beltetia.mobile.mwallet.ui.main.settings

import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent

import mc.gouv.mconnect.R

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RevokeCallback(private val presenter: SettingsPresenterImpl
): Callback<ResponseBody> {


    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Any other code, such as 204 or 404, goes to the failure branch.
        when (response.code()) {
            200 -> {
                this.presenter.view?.setProgressVisible(false)
                this.presenter.view?.hidePinCodeDialog()
                this.presenter.view?.showStringRes(R.string.settings_deletion_success_alert_description)
                AppLiveDataBus.instance.value = WalletDeletedEvent()
            }
            else -> {
                this.presenter.view?.showErrorMessage(R.string.settings_deletion_failed_alert_description)
                this.presenter.resetView()
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Only a NoNetworkException selects the network message; every other throwable gets the
        // generic deletion failure text.
        val errorText = if (t is NoNetworkException) {
            R.string.network_unavailable
        } else {
            R.string.settings_deletion_failed_alert_description
        }

        this.presenter.view?.showErrorMessage(errorText)
        this.presenter.resetView()
    }

}

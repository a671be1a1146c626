/*
 * Handles the result of the OTP request call. Every outcome first hides the progress indicator,
 * then shows one message on the presenter's view. A 401 also resets the activation through the
 * presenter. All view calls are skipped when the presenter has no view.
 */
package com.beltetia.mobile.mwallet.ui.activation.otp

import com.beltetia.mobile.incommunication.model.NoNetworkException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import mc.gouv.mconnect.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Ask for OTP callback
 */
class AskSmsCodeCallback(private val presenter: OtpPresenterImpl) :
    Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        presenter.view?.setProgressVisible(false)


        // An unreachable host, a socket error, a timeout and NoNetworkException all count as lost
        // connectivity. Any other failure shows the generic request error.
        if (t is NoNetworkException || t is UnknownHostException || t is SocketException || t is SocketTimeoutException) {
            presenter.view?.showStringRes(R.string.network_unavailable)
        } else {
            presenter.view?.showStringRes(R.string.error_api_code_request)
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        presenter.view?.setProgressVisible(false)
        // Only responses hide the loader here. onFailure leaves it as it is.
        presenter.view?.hideLoading()

        when (response.code()) {
            HttpURLConnection.HTTP_OK -> {
                presenter.view?.showStringRes(R.string.activation_otp_ask_opt_success)
            }
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                presenter.view?.showStringRes(R.string.activation_common_error_expired)
                presenter.resetActivation()
            }
            else -> {
                presenter.view?.showStringRes(R.string.error_api_code_request)
            }
        }
    }
}

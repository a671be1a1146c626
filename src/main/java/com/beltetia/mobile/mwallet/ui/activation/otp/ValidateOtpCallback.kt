/*
 * Interprets the OTP validation call. A 200 goes to handleAttemptLimit to show success, and a 401
 * resets the activation through the presenter. A 400 parses the error body's code and picks an
 * action, while any other status or a transport failure shows a generic validation error. Each
 * branch also hides progress and the loader, except a 400 that ends in a full reset, which skips
 * hideLoading.
 */
package com.beltetia.mobile.mwallet.ui.activation.otp

import com.google.gson.GsonBuilder
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.model.ErrorApi
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ResetActivationEvent
import com.beltetia.mobile.mwallet.ui.activation.event.ReturnToPhoneNumberEvent
import java.net.HttpURLConnection
import mc.gouv.mconnect.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Validate OTP callback
 */
class ValidateOtpCallback(private val presenter: OtpPresenterImpl) :
    Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        presenter.view?.setProgressVisible(false)

        // Unlike the request callback, only NoNetworkException maps to the network message here.
        if (t is NoNetworkException) {
            presenter.view?.showStringRes(R.string.network_unavailable)
        } else {
            presenter.view?.showStringRes(R.string.error_api_code_validate)
        }
        // setLoading(true) and hideLoading both hide the loader, and the second one does so after
        // an extra UI thread hop.
        presenter.view?.setLoading(true)
        presenter.view?.hideLoading()
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

        when (response.code()) {
            HttpURLConnection.HTTP_OK -> {
                presenter.view?.setProgressVisible(false)
                // Show success animation
                presenter.view?.handleAttemptLimit()
            }
            HttpURLConnection.HTTP_BAD_REQUEST -> {
                // Progress and loader handling for this status happen in handleBadRequest's
                // finally block.
                handleBadRequest(response)
            }
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                presenter.view?.setProgressVisible(false)
                presenter.view?.showStringRes(R.string.activation_common_error_expired)
                presenter.resetActivation()
            }
            else -> {
                presenter.view?.showStringRes(R.string.error_api_code_validate)
                presenter.view?.setProgressVisible(false)
                presenter.view?.setLoading(true)
                presenter.view?.hideLoading()
            }
        }
    }

    /**
     * Handle the 400 Bad Request response
     * @param response Body message deserialized in ErrorApi Object to have the code of backend error
     */
    private fun handleBadRequest(response: Response<ResponseBody>) {
        // The loader is hidden at the end unless the activation is reset
        var hideIsImportant = true
        try {
            val gsonBuilder = GsonBuilder().create()
            // A missing body or malformed JSON makes this block throw. The catch then shows the
            // generic validation error, and the finally block still runs.
            val errorApi = gsonBuilder.fromJson(response.errorBody()?.string(), ErrorApi::class.java)
            val resetActivation = handleErrorCode(errorApi.code)
            // Worked case: code BUSI-MANAGE-3 returns true. Session and stored data are cleared,
            // the activation error is shown, ResetActivationEvent is posted, and the finally block
            // skips hideLoading.
            if (resetActivation) {
                hideIsImportant = false
                UserData.clear()
                UserData.clearStoredData(presenter.context)

                presenter.view?.showStringRes(R.string.activation_common_error)

                ActivationLiveDataBus.post(ResetActivationEvent())
            }
        } catch (exception: Exception) {
            presenter.view?.showStringRes(R.string.error_api_code_validate)
        } finally {
            // Runs for every 400 outcome, including parse failures.
            presenter.view?.setProgressVisible(false)
            presenter.view?.setLoading(true)
            if (hideIsImportant) {
                presenter.view?.hideLoading()
            }
        }
    }

    /**
     * Handle each backend error
     * @param code Error Code of backend
     * @return If the activation must be reset
     */
    private fun handleErrorCode(code: String?): Boolean {
        // Only BUSI-MANAGE-9 and BUSI-MANAGE-3 ask the caller for the full reset. The other
        // branches act here and return false, and BUSI-MANAGE-22 still resets through
        // presenter.resetActivation.
        return when (code) {
            "BUSI-MANAGE-22" -> {
                presenter.view?.showStringRes(R.string.activation_common_error_expired)
                presenter.resetActivation()
                false
            }
            "BUSI-MANAGE-8" -> {
                presenter.view?.showStringRes(R.string.activation_otp_expired)
                // Sends the user back to the phone number step without clearing stored data.
                ActivationLiveDataBus.post(ReturnToPhoneNumberEvent())
                false
            }
            "BUSI-MANAGE-9" -> true
            "BUSI-MANAGE-7" -> {
                presenter.view?.showWrongCode(R.string.activation_otp_wrong)
                false
            }
            "BUSI-MANAGE-3" -> true
            else -> {
                // A null or unrecognized code ends here.
                presenter.view?.showStringRes(R.string.error_api_code_validate)
                false
            }
        }
    }
}

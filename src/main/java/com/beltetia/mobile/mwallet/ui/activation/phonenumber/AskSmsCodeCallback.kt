/*
 * Maps the result of the SMS code request to what the user sees. Both paths hide the progress
 * first. A 200 response posts FinishPhoneNumberEvent on the activation bus. Any other failure
 * shows a message and, except on 401, clears the phone number saved by askSmsCode. 401 and the
 * expiry API code reset the activation through the presenter.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import com.google.gson.GsonBuilder
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.model.ErrorApi
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.FinishPhoneNumberEvent

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import mc.gouv.mconnect.R

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the presenter for its view, its context and resetActivation.
 */
class AskSmsCodeCallback(private val presenter: PhoneNumberPresenterImpl) :
    Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        t.toString()
        val view = presenter.view
        view?.setProgressVisible(false)

        // Clears the number stored by askSmsCode because the request never completed.
        UserData.clearPhoneNumber(presenter.context)
        // Connection-level exceptions get the network message; any other throwable gets the
        // generic request error.
        when (t) {
            // No network
            is NoNetworkException,
            is UnknownHostException,
            is SocketException,
            is SocketTimeoutException,
            -> view?.showStringRes(R.string.network_unavailable)
            else -> view?.showStringRes(R.string.error_api_code_request)
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val context = presenter.context
        val view = presenter.view

        view?.setProgressVisible(false)

        when (response.code()) {
            // Only 200 counts as success; any other 2xx code falls to the else branch.
            200 -> ActivationLiveDataBus.instance.post(FinishPhoneNumberEvent())
            400 -> {
                try {
                    val gson = GsonBuilder().create()
                    // A missing or malformed body makes parsing return null or throw, and either
                    // case ends in the generic message from the catch.
                    val erreur = gson.fromJson(response.errorBody()?.string(), ErrorApi::class.java)
                    when (erreur.code) {
                        // Invalid phone
                        "BUSI-MANAGE-10" -> view?.showStringRes(R.string.activation_phone_number_invalid)
                        "BUSI-MANAGE-22" -> {
                            view?.showStringRes(R.string.activation_common_error_expired)
                            presenter.resetActivation()
                        }
                        else -> view?.showStringRes(R.string.error_api_code_request)
                    }
                } catch (e: Exception) {
                    view?.showStringRes(R.string.error_api_code_request)
                } finally {
                    // Runs for every 400 outcome, including the expiry reset.
                    UserData.clearPhoneNumber(context)
                }
            }
            // Leaves the stored number in place and resets the activation instead.
            401 -> {
                view?.showStringRes(R.string.activation_common_error_expired)
                presenter.resetActivation()
            }
            else -> {
                UserData.clearPhoneNumber(context)
                view?.showStringRes(R.string.error_api_code_request)
            }
        }
    }
}

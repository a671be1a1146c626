/*
 * Runs the activation token step: it reacts to the result of a JWT check made through JwtManager,
 * asks the push token, then reacts to the API response to the scan request, and tells the view
 * about progress and errors. On a 200 response it stores the hashed push token and then the JWT. Every failure path does the same
 * three things in order: hide progress, show an error, call resetState. The view is stored cast to
 * FeatureChildFragment for progress calls and cast back to SetTokenView for error and profile
 * calls. Because both casts are nullable, a null view just skips the UI calls. saveJwt and
 * resetState are open so subclasses can change them.
 */
package com.beltetia.mobile.mwallet.ui.activation.common.settoken

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.incore.extension.sha256Hex
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.manager.JwtManager
import com.beltetia.mobile.mwallet.manager.PushTokenManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.jwt.JwtScanRequest
import com.beltetia.mobile.mwallet.service.api.jwt.JwtService
import com.journeyapps.barcodescanner.BarcodeResult
import io.jsonwebtoken.Claims
import mc.gouv.mconnect.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for the activation service.
 *
 * Allows to communicate with our API (call, receive response), and to communicate with the
 * view (show progress, set data, etc).
 */
open class SetTokenPresenterImpl(view: SetTokenView,
                            private val context: Context,
                            private val jwtManager: JwtManager,
                            private val fingerPrintManager: INPhoneFingerPrintManager,
                            private val pushTokenManager: PushTokenManager) : SetTokenPresenter {

    /**
     * The cast runs at construction, so the view passed in must also be a FeatureChildFragment or
     * the constructor throws ClassCastException.
     */
    private val view = view as FeatureChildFragment?

    /**
     * Callback of the json web token validation.
     * On error, the error is displayed and the state is reset; on success, the Firebase token is requested.
     *
     * @param jwt the json web token
     */
    inner class ValidateTokenCallback(private val jwt: String) : JwtManager.JwtManagerCallback {

        // A NoNetworkException gets the network message. Any other error passes null, so the view
        // shows its default message.
        override fun onError(throwable: Throwable?) {
            view?.setProgressVisible(false)
            (view as SetTokenView?)?.showError(if (throwable is NoNetworkException) R.string.network_unavailable else null)
            resetState()
        }

        // The decoded claims are not read here. Success goes on to the Firebase Messaging token,
        // sent with the JWT and the device's hash to the back end (JwtScanCallback).
        override fun onSuccess(claims: Claims) {
            val fbtc = object : FirebaseTokenCallback {
                override fun onToken(token: String?) {
                    if (token == null) {
                        view?.setProgressVisible(false)
                        (view as SetTokenView?)?.showError(R.string.error_api_scan)
                        resetState()
                        return
                    }
                    val request = JwtScanRequest(fingerPrintManager.getFingerPrint(context), token)
                    JwtService.create(context).scan(request, "Bearer $jwt").enqueue(JwtScanCallback(request, jwt))
                }
            }
            FirebaseMessaging.getInstance().token.addOnCompleteListener { fbtc.onToken(if (it.isSuccessful) it.result else null) }
        }
    }

    /**
     * Callback to wait the firebase token generation.
     */
    interface FirebaseTokenCallback {
        fun onToken(token: String?)
    }

    /**
     * Callback to wait API response
     * On SUCCESS, push token are saved (sha256 hash on FIREBASE SUCCESS and on body request) and the jwt token is saved too
     * @param jwtScanRequest the scan request sent to the API.
     * @param jwt the jwt token.
     */
    inner class JwtScanCallback(private val jwtScanRequest: JwtScanRequest, private val jwt: String) : Callback<ResponseBody> {

        /**
         * Unlike JWT check errors, a transport failure that is not a network error shows
         * error_api_scan rather than the default message.
         */
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            view?.setProgressVisible(false)
            (view as SetTokenView?)?.showError(if (t is NoNetworkException) R.string.network_unavailable else R.string.error_api_scan)
            resetState()
        }

        override fun onResponse(call: Call<ResponseBody>,
                                response: Response<ResponseBody>) {
            // Progress is hidden for every status code before the code decides the outcome.
            view?.setProgressVisible(false)

            when (response.code()) {
                200 -> {
                    // Only the SHA-256 hex digest of the push token is stored. saveJwt runs after
                    // it, so the JWT is stored only once the token hash has been saved.
                    pushTokenManager.savePushToken(context, jwtScanRequest.pushToken.sha256Hex())
                    saveJwt(jwt)
                }
                // For 400 and 401 the view gets the status code as errorCode and keeps its default
                // message, for example "…(401)".
                401, 400 -> {
                    (view as SetTokenView?)?.showError(errorCode = response.code())
                    resetState()
                }
                else -> {
                    (view as SetTokenView?)?.showError(R.string.error_api_scan)
                    resetState()
                }
            }
        }
    }

    /**
     * A scanned QR code: the JWT it holds is checked with the back end's public key.
     */
    fun setValueFromJwt(result: BarcodeResult) {
        jwtManager.validateToken(result.text, ValidateTokenCallback(result.text))
    }

    /**
     * Save the  jwt
     * @param jwt the json web token
    */
    open fun saveJwt(jwt: String) {
        // Writes to persistent storage first, then sets the in-memory UserData copy that the rest
        // of the app reads.
        INPersistentData.save("ud.i", jwt, context, "ud.a")
        UserData.activationToken = jwt
    }

    /**
     * Reset the activation state after a failure. Does nothing by default.
    */
    open fun resetState() {
    }

    /**
     * Set the profile choice
    */
    fun showProfileChoice() {
        (view as SetTokenView?)?.showProfileChoice(UserData.getProfileChoice(context))
    }
}

/*
 * Changes the wallet PIN in two network stages: updatePinCode authenticates through
 * WebAuthManagerImpl with the key store, and on success UpdatePinCodeCallback sends an
 * UpdatePasswordRequest through PasswordService. OnSuccessCallback then reads the HTTP result. On
 * 200 it clears the stored date and biometric data, shows success and re-registers biometrics when
 * they existed and are available; on errors it sends the fragment back to the create step. Every
 * outcome hides the progress indicator that updatePinCode showed. The fragment may be null, so all
 * UI calls are null-safe, while activity is always required.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet.new_

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.google.gson.GsonBuilder
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent
import com.beltetia.mobile.mwallet.extensions.toWebAuthProvider
import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.model.ErrorApi
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.password.PasswordService
import com.beltetia.mobile.mwallet.service.api.password.UpdatePasswordRequest
import com.beltetia.mobile.mwallet.ui.common.pinwallet.CommonPinWalletPresenterImpl
import com.beltetia.mobile.webauth.manager.WebAuthManagerCallback
import com.beltetia.mobile.webauth.manager.impl.WebAuthManagerImpl
import com.beltetia.mobile.webauth.model.WebAuthException
import java.security.KeyStore
import mc.gouv.mconnect.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewPinWalletPresenterImpl(
        val fragment: NewPinWalletFragment?,
        val activity: FragmentActivity,
        p12: KeyStore,
        biometryManager: BiometryManager
) : CommonPinWalletPresenterImpl(fragment, activity, biometryManager) {

    /**
     * Kept as a property so that updatePinCode can turn it into a provider on each authentication.
     */
    val keyStore: KeyStore = p12

    /**
     * Carries the new PIN from authentication into the password update; updatePinCode creates a
     * new instance on each call.
     */
    class UpdatePinCodeCallback(
            private val presenter: NewPinWalletPresenterImpl,
            private val pin: String
    ) : WebAuthManagerCallback {

        override fun onSuccess() {
            presenter.activity.let {
                // Runs only after authentication succeeds; the progress indicator stays visible
                // until OnSuccessCallback reports.
                val service = Service.PASSWORD.instance.createApi(it, null) as PasswordService
                val phoneFingerprintManager = INPhoneFingerPrintManagerImpl()
                // The request bundles the stored phone number, the new PIN and the device
                // fingerprint.
                val updatePasswordRequest = UpdatePasswordRequest(UserData.getPhoneNumber(it, true),
                        pin, phoneFingerprintManager.getFingerPrint(it)
                )

                // Asynchronous; the result goes to OnSuccessCallback, which needs the same PIN for
                // a possible biometric update.
                service.updatePassword(updatePasswordRequest).enqueue(OnSuccessCallback(presenter, pin))
            }
        }

        override fun onError(t: Throwable) {
            val fragment = presenter.fragment
            fragment?.setProgressVisible(false)
            // Two WebAuth error groups end the flow without resetting the PIN: the expiry codes
            // show a warning that cannot be cancelled and whose OK button only dismisses it, and
            // the other code posts DeleteWalletAndLockApp on the bus.
            if (t is WebAuthException) {
                when (t.errorMessage) {
                    "BUSI-AUTHENT-12", "BUSI-AUTHENT-14", "BUSI-AUTHENT-15" -> {
                        // Wallet expired
                        fragment?.let {
                            AlertDialog.Builder(it.context)
                                    .setTitle(R.string.common_warning)
                                    .setMessage(R.string.wallet_expired)
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok,
                                            presenter.dialogClick())
                                    .create()
                                    .show()
                        }
                        return
                    }
                    "BUSI-AUTHENT-26" -> {
                        // Delete the wallet and lock the app
                        AppLiveDataBus.instance.post(DeleteWalletAndLockApp())
                        return
                    }
                }
            }
            // Set the create step as current
            presenter.resetPin()
            fragment?.showCreateStep()

            // Any other failure, including other WebAuth codes, returns to the create step and
            // picks the message by exception type.
            when (t) {
                is NoNetworkException -> {
                    fragment?.showStringRes(R.string.network_unavailable)
                }
                else -> {
                    fragment?.showStringRes(R.string.error_api_challenge)
                }
            }
        }

        /**
         * Handles the password update response and always hides the progress indicator first.
         */
        class OnSuccessCallback(
                private val presenter: NewPinWalletPresenterImpl,
                private val pin: String
        ) : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val activity = presenter.activity
                val fragment = presenter.fragment
                fragment?.setProgressVisible(false)
                when (response.code()) {
                    200 -> {
                        // Biometric presence is read before the data is cleared, so the later
                        // choice reflects the state before this change.
                        val hadBiometrics = UserData.hasBiometricPin(activity)
                        UserData.clearBiometricIv(activity)
                        UserData.clearBiometricPin(activity)
                        fragment?.showStringRes(R.string.new_pin_wallet_update_success)
                        // With both conditions true, the follow-up re-registers biometrics with
                        // the new PIN; otherwise it calls onFlowFinished, which finishes the
                        // activity.
                        if (presenter.biometryManager.isAvailable() && hadBiometrics) {
                            fragment?.showSuccessThen { presenter.updateBiometrics(pin) }
                        } else {
                            fragment?.showSuccessThen { presenter.onFlowFinished() }
                        }
                    }
                    400 -> {
                        // Whatever the parsing outcome, the finally block returns the screen to
                        // the create step.
                        try {
                            val gson = GsonBuilder().create()
                            // A null or unparsable body throws here or when code is read, and
                            // falls to the catch, which shows the generic password message.
                            val apiError = gson.fromJson(response.errorBody()?.string(), ErrorApi::class.java)
                            val errorCode = apiError.code

                            // Both management codes report deleted data and post
                            // WalletDeletedEvent; any other code shows the generic password
                            // message.
                            when (errorCode) {
                                "BUSI-MANAGE-1" -> {
                                    fragment?.showStringRes(R.string.common_data_has_been_deleted)
                                    AppLiveDataBus.instance.post(WalletDeletedEvent())

                                }
                                "BUSI-MANAGE-2" -> {
                                    fragment?.showStringRes(R.string.common_data_has_been_deleted)
                                    AppLiveDataBus.instance.post(WalletDeletedEvent())

                                }
                                else -> {
                                    fragment?.showStringRes(R.string.error_api_password)
                                }
                            }
                        } catch (ex: Exception) {
                            fragment?.showStringRes(R.string.error_api_password)
                        } finally {
                            // Set create step as current step
                            presenter.resetPin()
                            fragment?.showCreateStep()
                        }
                    }
                    else -> {
                        // Set the create step as current
                        presenter.resetPin()
                        fragment?.showCreateStep()
                        fragment?.showStringRes(R.string.error_api_password)
                    }
                }
            }

            /**
             * A transport failure gets the same reset as a non-200 response, with
             * network-unavailable shown for NoNetworkException and the password error otherwise.
             */
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                val fragment = presenter.fragment
                fragment?.setProgressVisible(false)
                // Set the create step as current
                presenter.resetPin()
                fragment?.showCreateStep()

                when (t) {
                    is NoNetworkException -> {
                        fragment?.showStringRes(R.string.network_unavailable)
                    }
                    else -> {
                        fragment?.showStringRes(R.string.error_api_password)
                    }
                }
            }
        }
    }

    /**
     * Listener for the expiry warning; it only dismisses the dialog and takes no further action.
     */
    private fun dialogClick(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog: DialogInterface?, _: Int ->
            dialog?.dismiss()
        }
    }

    /**
     * Finishes the host activity through the fragment; does nothing if the fragment is null.
     */
    override fun onFlowFinished() {
        fragment?.finishActivity()
    }

    /**
     * Clears the typed code and shows progress before authenticating; the provider, activity and
     * service certificate hashes configure the manager, and the integrity token provider is passed
     * to authenticate.
     */
    override fun updatePinCode(pin: String) {
        fragment?.clearCode()
        fragment?.setProgressVisible(true)
        WebAuthManagerImpl.create(
                keyStore.toWebAuthProvider(),
                activity,
                *Service.getCertHashes("https://wallet-service.example/api/")
        ).authenticate(UpdatePinCodeCallback(this, pin), UserData.integrityTokenProvider)
    }
}

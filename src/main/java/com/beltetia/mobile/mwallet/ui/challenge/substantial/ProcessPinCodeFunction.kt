/*
 * Runs after a PIN has unlocked a key store. It turns the store into a web-auth provider and
 * authenticates against the API with certificate pins. On success it fetches user info and hands
 * the PIN to an async update task. Failures branch on the server error code. Some codes show a
 * wallet-expired dialog, one deletes the wallet and locks the app, and the rest show an error and
 * reset the view. All UI feedback goes through the presenter's fragment, which may be null, so
 * every view call is a safe call.
 */
package com.beltetia.mobile.mwallet.ui.challenge.substantial

import tasks.AsyncUserInfoUpdate
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.BuildConfig
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.extensions.toWebAuthProvider
import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.webauth.manager.WebAuthManagerCallback
import com.beltetia.mobile.webauth.manager.impl.WebAuthManagerImpl
import com.beltetia.mobile.webauth.model.WebAuthException
import android.app.AlertDialog
import java.security.KeyStore
import mc.gouv.mconnect.R
import org.jetbrains.anko.doAsync

/**
 * Authenticates with the web auth provider built from the unlocked key store, pinned to the API
 * certificates, then refreshes the user info.
 */
internal class ProcessPinCodeFunction(
    private val presenter: SubstantialPresenterImpl
) : Function2<KeyStore, String, Unit> {
    override fun invoke(keyStore: KeyStore, pin: String) {
        val provider = keyStore.toWebAuthProvider()
        // Hashes come only from the map entry whose key equals the auth API URL; its value lists
        // are flattened and spread as varargs, so with no matching entry no pins are passed.
        WebAuthManagerImpl.create(
            provider,
            presenter.context,
            *BuildConfig.certificatePins
                .filter {
                    it.key == "https://auth.example/api/"
                }
                .flatMap {
                    it.value
                }
                .toTypedArray()
        ).authenticate(
            object : WebAuthManagerCallback {
                override fun onSuccess() {
                    // User info is fetched only after authentication succeeds, and the PIN reaches
                    // AsyncUserInfoUpdate only after that fetch succeeds, running off the main
                    // thread via doAsync.
                    presenter.userInfoManager.fetchUserInfo(
                        presenter.context,
                        object :
                            UserInfoManager.UserInfoManagerManagerCallback {
                            override fun onSuccess() {
                                doAsync(
                                    task = AsyncUserInfoUpdate(
                                        presenter,
                                        pin
                                    )
                                )
                            }

                            override fun onError(throwable: Throwable?) {
                                // Two messages are shown. The specific one is network unavailable
                                // for NoNetworkException and the API user error otherwise. The
                                // generic error then goes through the feedback panel before
                                // resetView restores the presenter's view.
                                presenter.fragment?.showStringRes(
                                    when (throwable) {
                                        is NoNetworkException -> R.string.network_unavailable
                                        else -> R.string.error_api_user
                                    }
                                )
                                presenter.fragment?.showErrorMessage(R.string.common_error)
                                presenter.resetView()
                            }
                        }
                    )
                }

                override fun onError(throwable: Throwable) {
                    // Only WebAuthException messages are matched; any other throwable gives null
                    // and falls to the else branch.
                    when ((throwable as? WebAuthException)?.message) {
                        // Codes answered with the wallet expired dialog
                        "BUSI-AUTHENT-12", "BUSI-AUTHENT-14", "BUSI-AUTHENT-15" -> {
                            val fragment = presenter.fragment
                            // The entered PIN is cleared and progress stopped before the dialog,
                            // which can only be left through its OK button because it is not
                            // cancelable.
                            fragment?.clearPassword()
                            fragment?.setProgressVisible(false)
                            fragment?.let {
                                AlertDialog.Builder(it.context)
                                    .setTitle(R.string.common_warning)
                                    .setMessage(R.string.wallet_expired)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                        android.R.string.ok, DialogOkListener(it)
                                    )
                                    .create()
                                    .show()
                            }
                        }
                        "BUSI-AUTHENT-26" -> AppLiveDataBus.post(
                            DeleteWalletAndLockApp()
                        )
                        else -> {
                            // Same handling as a failed user info fetch.
                            presenter.fragment?.showStringRes(
                                when (throwable) {
                                    is NoNetworkException -> R.string.network_unavailable
                                    else -> R.string.error_api_user
                                }
                            )
                            presenter.fragment?.showErrorMessage(R.string.common_error)
                            presenter.resetView()
                        }
                    }
                }
            },
            UserData.integrityTokenProvider
        )
    }
}

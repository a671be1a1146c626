/*
 * Drives activation from the pin-card screen. After a card scan it reads the stored serial and
 * phone number, obtains a Firebase push token, then activates on an IO coroutine, saves a SHA-256
 * hash of the token and fetches user info. Activation failures are sorted by exception type into a
 * message, a warning or a dialog on the main thread. The push token is kept in a field, so later
 * attempts skip the Firebase wait. Resuming and cancelling both start an activation status check,
 * and pausing resets the scan.
 */
package com.beltetia.mobile.mwallet.ui.activation.pincard

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.google.firebase.messaging.FirebaseMessaging
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.incore.extension.sha256Hex
import com.beltetia.mobile.mwallet.manager.ActivationManager
import com.beltetia.mobile.mwallet.manager.PushTokenManager
import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.model.HelpUrl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ActivateFinishedEvent
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardFragment
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardPresenterImpl

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mc.gouv.mconnect.R

import org.jetbrains.anko.runOnUiThread

class ActivationPinCardPresenterImpl(fragment: PinCardFragment) :
    PinCardPresenterImpl(fragment), ActivationPinCardPresenter {

    /**
     * Every UI call goes through a safe call on this field, so while it is null the progress,
     * messages and dialogs are silently skipped.
     */
    var pinCardFragment: ActivationPinCardFragment? = null

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var pushTokenManager: PushTokenManager
    @Inject
    lateinit var userInfoManager: UserInfoManager
    @Inject
    lateinit var activationManager: ActivationManager
    /**
     * Once set, this cached token lets later setLoading calls skip the Firebase request and the
     * wait.
     */
    var pushToken: String? = null

    override fun onScanFinished() {
        // A finished scan immediately starts a non-forced activation attempt.
        super.onScanFinished()
        setLoading(false)
    }

    override fun onResume() {
        cancel()
    }

    override fun onPause() {
        resetScan()
    }

    override fun cancel() {
        // Runs on GlobalScope, so the check is not tied to this presenter's lifecycle and its
        // result is not read here.
        GlobalScope.launch {
            UserData.getActivationToken(context)?.let { activationManager.getKioskActivateState(it) }
        }
    }

    override fun start(context: Context) {
        // If no activity can handle the help link, the exception is caught and an error message is
        // shown instead.
        try {
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(HelpUrl.IDENTITY_NOT_ACTIVE_HELP.url))
            context.startActivity(browserIntent)
        } catch (e: Exception) {
            pinCardFragment?.showStringRes(R.string.error_no_browser)
        }
    }

    /**
     * The force flag is only passed through to activate; the progress indicator is shown whatever
     * its value.
     */
    override fun setLoading(force: Boolean) {
        pinCardFragment?.setProgressVisible(true)
        val serial = UserData.pinCode
        val phoneNumber = UserData.getPhoneNumber(context, true)
        // If either stored value is missing, no token is requested and the else branch reports an
        // error.
        if (serial != null && phoneNumber != null) {
            val gcmToken: String?
            if (pushToken == null) {
                // Wait at most 5 seconds for the push token; the listener runs on the thread that
                // completes the task, as this one (the main thread) is the one waiting
                val latch = CountDownLatch(1)
                FirebaseMessaging.getInstance().token.addOnCompleteListener(Executor(Runnable::run)) { task ->
                    if (task.isSuccessful) {
                        pushToken = task.result
                    }
                    latch.countDown()
                }
                // If the wait times out, pushToken stays null and this attempt fails, but a late
                // listener call can still fill it for the next attempt.
                latch.await(5, TimeUnit.SECONDS)
            }
            // Copying the mutable field into a local val gives a fixed non-null value that the
            // coroutine below can use after the null check.
            gcmToken = pushToken
            if (gcmToken == null) {
                // showError changes views, so it is posted to the UI thread.
                context.runOnUiThread {
                    showError(R.string.activation_common_error)
                }
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                val appContext = context
                try {
                    // If activate throws, the token is not saved, user info is not fetched, and
                    // the catch block handles the exception.
                    activationManager.activate(phoneNumber, serial, gcmToken, null, force)
                    // Only the SHA-256 hex of the token is stored, not the raw token.
                    pushTokenManager.savePushToken(appContext, gcmToken.sha256Hex())
                    userInfoManager.fetchUserInfo(appContext, object :
                        UserInfoManager.UserInfoManagerManagerCallback {
                        // Success and error both hide progress and post the same finished event,
                        // so a failed user-info fetch does not block completion.
                        override fun onSuccess() {
                            pinCardFragment?.setProgressVisible(false)
                            ActivationLiveDataBus.instance
                                .post(ActivateFinishedEvent())
                        }

                        override fun onError(exception: Throwable?) {
                            pinCardFragment?.setProgressVisible(false)
                            ActivationLiveDataBus.instance
                                .post(ActivateFinishedEvent())
                        }
                    })
                } catch (exception: Exception) {
                    // The error handling changes views, so it moves from the IO dispatcher to the
                    // main dispatcher.
                    CoroutineScope(Dispatchers.Main).launch {
                        val view = pinCardFragment
                        view?.setProgressVisible(false)
                        when (exception) {
                            is NoNetworkException -> showError(R.string.network_unavailable)
                            is ActivationManager.IdentityExpired -> view?.showWarning(R.string.activation_identity_expired)
                            is ActivationManager.IdentityUnderage -> view?.showWarning(R.string.activation_identity_underage)
                            is ActivationManager.IdentityGuardianship -> view?.showWarning(
                                R.string.activation_identity_revoked
                            )
                            is ActivationManager.CertRevoked -> view?.showWarning(R.string.activation_cert_revoked)
                            is ActivationManager.IdentityNotActivated -> {
                                // The dialog needs the fragment for its builder context and for
                                // the button action, so nothing is shown while it is null.
                                if (view != null) {
                                    AlertDialog.Builder(view.requireContext())
                                        .setTitle(R.string.common_warning)
                                        .setMessage(R.string.activation_identity_not_activated)
                                        .setPositiveButton(R.string.common_gotto) { dialog: DialogInterface, which: Int ->
                                            start(view.requireContext())
                                        }
                                        .setNegativeButton(R.string.common_understood) { dialog: DialogInterface, which: Int -> }
                                        .create().show()
                                }
                            }
                            is ActivationManager.IdentityRevoked -> view?.showWarning(R.string.activation_identity_revoked)
                            is ActivationManager.WalletExistException -> {
                                if (view != null) {
                                    val walletId = exception.walletId
                                    val walletName = exception.walletName
                                    // When walletId or walletName is null, the short explanation
                                    // is shown; when both are set, both are formatted into the
                                    // full one.
                                    val text =
                                        if (walletId == null || walletName == null)
                                            view.getString(R.string.wallet_already_registered_explanation_small)
                                        else
                                            view.resources.getString(R.string.wallet_already_registered_explanation, walletId, walletName)
                                    // A non-cancelable dialog can only be closed with one of its
                                    // buttons, and both buttons simply dismiss it.
                                    val dity = AlertDialog.Builder(view.requireContext())
                                        .setCancelable(false)
                                        .setTitle(R.string.common_information)
                                        .setMessage(text)
                                        .setPositiveButton(R.string.common_understood) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                                        .setNegativeButton(R.string.common_cancel) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                                        .create()
                                    dity.show()
                                }
                            }
                            else -> showError(R.string.error_api_activate)
                        }
                    }
                }
            }
        } else {
            // When the serial or phone number is missing, the progress is hidden, an error is
            // shown and an activation status check starts.
            pinCardFragment?.setProgressVisible(false)
            pinCardFragment?.showStringRes(R.string.activation_common_error)
            cancel()
        }
    }

    /**
     * Besides hiding the progress and showing the message, this resets the scan state.
     */
    fun showError(messageRes: Int) {
        pinCardFragment?.setProgressVisible(false)
        pinCardFragment?.showStringRes(messageRes)
        resetScan()
    }
}

/*
 * Drives wallet activation against the remote activation service and turns its replies into local
 * wallet state or typed exceptions. activate builds an ActivationRequest from the device
 * fingerprint, device name and NFC availability and stores it with the bearer token in fields.
 * callActivate then sends it, and on success saves the returned container and counter and marks
 * the wallet READY. For HTTP 400 replies, the error code in the body decides the outcome: retry
 * with overwrite, a typed ActivationManager exception, or a toast followed by a reset. All public
 * operations run under one mutex held in the companion object, so they are serialized across every
 * instance, and the private helpers assume the caller already holds it.
 */
package com.beltetia.mobile.mwallet.manager.impl

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import com.beltetia.mobile.inauthentication.challenge.INChallengeManager
import com.beltetia.mobile.inauthentication.challenge.impl.INChallengeManagerImpl
import com.beltetia.mobile.incore.manager.INContainerManager
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.R
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.manager.ActivationManager
import com.beltetia.mobile.mwallet.manager.CardReaderManager
import com.beltetia.mobile.mwallet.manager.WalletManager
import com.beltetia.mobile.mwallet.model.ErrorApi
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.service.api.activation.ActivationRequest
import com.beltetia.mobile.mwallet.service.api.activation.ActivationService
import com.beltetia.mobile.mwallet.service.api.jwt.JwtService
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ResetActivationEvent
import com.google.gson.GsonBuilder
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.anko.runOnUiThread
import retrofit2.HttpException

class ActivationManagerImpl(
    private val context: Context,
    private val kioskMode: Boolean = true
) : ActivationManager {

    /**
     * Each instance builds its own collaborators: the fingerprint feeds the request, the container
     * and challenge managers persist a successful result, and the wallet manager is reinitialized
     * on reset.
     */
    private val phoneFingerPrintManager: INPhoneFingerPrintManager = INPhoneFingerPrintManagerImpl()
    private val containerManager: INContainerManager = INContainerManagerImpl()
    private val challengeManager: INChallengeManager = INChallengeManagerImpl()
    private val walletManager: WalletManager = WalletManagerImpl()

    /**
     * Services are created only on first use, so an instance that only resets the activation never
     * builds them.
     */
    private val activationServiceLazy: Lazy<ActivationService> = lazy { ActivationService.create(context) }
    private val jwtServiceLazy: Lazy<JwtService> = lazy { JwtService.create(context) }

    /**
     * Written by activate before callActivate reads it, and kept during the overwrite retry so the
     * second call sends the same request with only the overwrite flag changed.
     */
    private var activationRequest: ActivationRequest? = null

    /**
     * Bearer token sent with the activation call, if any
     */
    private var bearerToken: String? = null

    /**
     * Builds the activation request and calls the activation service, unless the wallet is already ready.
     */
    @Throws(
        ActivationManager.CertRevoked::class, ActivationManager.IdentityExpired::class,
        ActivationManager.IdentityGuardianship::class, ActivationManager.IdentityNotActivated::class,
        ActivationManager.IdentityRevoked::class, ActivationManager.IdentityUnderage::class,
        ActivationManager.WalletExistException::class, IOException::class
    )
    /**
     * The wallet-state check runs inside the lock, so two concurrent calls cannot both activate.
     * When the state is already READY, the call returns without any network access or exception.
     * The retry argument becomes the overwrite flag of the first request.
     */
    override suspend fun activate(username: String, idCardPin: String, activationCode: String, token: String?, retry: Boolean) {
        activationMutex.withLock {

            if (UserData.getWalletState(context) != WalletState.READY) {

                val fingerPrint = phoneFingerPrintManager.getFingerPrint(context)
                val deviceName = getDeviceName()
                val hasNfc = CardReaderManager.isNfcReaderAvailable(context)

                activationRequest = ActivationRequest(fingerPrint, idCardPin, activationCode, username, deviceName, canReadCard = hasNfc)

                bearerToken = token
                callActivate(retry)
            }
        }
    }

    /**
     * The username is sent as the bearer credential. Any failure, including an HTTP error, yields
     * null rather than an exception, so callers cannot tell an unknown state from a failed call.
     */
    override suspend fun getKioskActivateState(username: String): String? {
        var result: String? = null
        activationMutex.withLock {
            try {
                result = activationServiceLazy.value.activationState("Bearer $username")
            } catch (e: Exception) {
                // State unknown: null is returned
            }
        }

        return result
    }

    override suspend fun abortKioskActivation(activationCode: String) {

        // Check if wallet is not already activated
        activationMutex.withLock {
            if (UserData.getWalletState(context) != WalletState.READY) {
                // Abort the JWT, then reset the activation in any case
                try {
                    // Aborting the JWT is best effort: a failure is only logged at debug level,
                    // and the finally block resets the activation whether or not the abort
                    // succeeded.
                    jwtServiceLazy.value.abortJwt("Bearer $activationCode")
                } catch (t: Throwable) {
                    Log.d(TAG, "error Abort JWT")
                } finally {
                    resetActivation()
                }
            }

        }
    }

    /**
     * Resets the activation even when the wallet is already READY, unlike abortKioskActivation.
     */
    override suspend fun restartActivation() {
        activationMutex.withLock {
            resetActivation()
        }
    }

    @Throws(
        ActivationManager.CertRevoked::class, ActivationManager.IdentityExpired::class,
        ActivationManager.IdentityGuardianship::class, ActivationManager.IdentityNotActivated::class,
        ActivationManager.IdentityRevoked::class, ActivationManager.IdentityUnderage::class,
        ActivationManager.WalletExistException::class, IOException::class
    )
    /**
     * Must be called while activationMutex is held, because it calls resetActivation and recurses
     * without locking.
     */
    private suspend fun callActivate(overwrite: Boolean) {

        try {

            activationRequest?.let { it.overwrite = overwrite }
            // The integrity token is requested again on every call, including the overwrite retry.
            val integrityToken = activationRequest?.getIntegrityToken(UserData.integrityTokenProvider)
            // With a stored bearer token, the overload taking an authorization value is used;
            // otherwise the two-argument overload is used.
            val result = bearerToken?.let {
                activationServiceLazy.value.activation(activationRequest, integrityToken, "Bearer $bearerToken")
            } ?: run {
                activationServiceLazy.value.activation(activationRequest, integrityToken)
            }

            // The container and counter are stored before the state becomes READY, so a failure
            // while saving leaves the wallet not ready and goes through the error handling below.
            containerManager.saveContainer(context, result.encryptedContainer)
            challengeManager.storeCounter(context, result.counter)

            // Only after the server accepts the activation are the two persistent entries removed
            // and the pending, session and temporary caches cleared.
            INPersistentData.removeNow(context, "ud.i", "ud.a")
            UserData.activationToken = null
            UserData.setWalletState(context, WalletState.READY)
            UserData.stringC = null
            UserData.stringD = null

        } catch (e: Exception) {

            // Only HttpException is mapped. Any other exception, and any HTTP status other than
            // 400 or 401, is rethrown unchanged.
            if (e is HttpException) {
                when (e.code()) {
                    // Shows a toast on the UI thread, resets the activation and returns without
                    // throwing, so the caller's activate call completes normally.
                    401 -> {
                        context.runOnUiThread {
                            Toast.makeText(this, R.string.in_activation_error_400, Toast.LENGTH_LONG).show()
                        }
                        resetActivation()
                        return
                    }
                    400 -> {

                        // If the error body is missing or cannot be parsed, or carries no code,
                        // the original HttpException is rethrown.
                        val errorAPI = kotlin.runCatching {
                            GsonBuilder().create().fromJson(e.response()?.errorBody()?.string(), ErrorApi::class.java)
                        }.getOrNull() ?: throw e

                        val errorCode = errorAPI.code ?: throw e

                        when (errorCode) {
                            "BUSI-MANAGE-16" -> {

                                val deviceName = errorAPI.metadata?.get("deviceName")
                                // For example, if the server's deviceName metadata equals this
                                // device's Bluetooth name, the request is resent with overwrite
                                // set to true. Whatever that call returns or throws becomes the
                                // outcome of this one.
                                if (deviceName == getDeviceName()) {
                                    // Same device name: retry the activation, overwriting the existing wallet
                                    return callActivate(true)
                                } else {
                                    // The creation date is converted from the server's
                                    // yyyy-MM-dd'T'HH:mm form to dd/MM/yyyy. If it is absent or
                                    // unparsable it stays null, and the exception is thrown
                                    // anyway.
                                    var creationDate: String? = null
                                    errorAPI.metadata?.get("creationDate")?.let {
                                        try {
                                            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()).parse(it)
                                            val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                                            if (date != null) {
                                                creationDate = format.format(date)
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                    throw ActivationManager.WalletExistException(deviceName, creationDate)
                                }
                            }
                            "BUSI-MANAGE-21" -> {
                                throw ActivationManager.IdentityNotActivated()
                            }
                            "BUSI-MANAGE-22",
                            "BUSI-MANAGE-8" -> {
                                // Like the 401 case and the BUSI-MANAGE-3 and BUSI-MANAGE-9 codes,
                                // this ends with a toast and a reset, then returns normally.
                                context.runOnUiThread {
                                    Toast.makeText(this, R.string.in_activation_error_400_3, Toast.LENGTH_LONG).show()
                                }
                                resetActivation()
                                return
                            }
                            "BUSI-MANAGE-23" -> {
                                // Posts the deletion-and-lock event to the app bus and still
                                // rethrows the HTTP exception, so the caller fails as well.
                                AppLiveDataBus.instance.post(DeleteWalletAndLockApp())
                                throw e
                            }
                            "BUSI-MANAGE-21-1" -> {
                                throw ActivationManager.IdentityExpired()
                            }
                            "BUSI-MANAGE-21-2" -> {
                                throw ActivationManager.IdentityUnderage()
                            }
                            "BUSI-MANAGE-21-3" -> {
                                throw ActivationManager.IdentityGuardianship()
                            }
                            "BUSI-MANAGE-21-4" -> {
                                throw ActivationManager.CertRevoked()
                            }
                            "BUSI-MANAGE-21-5" -> {
                                throw ActivationManager.IdentityNotActivated()
                            }
                            "BUSI-MANAGE-21-7" -> {
                                throw ActivationManager.IdentityRevoked()
                            }
                            "BUSI-MANAGE-3",
                            "BUSI-MANAGE-9" -> {
                                context.runOnUiThread {
                                    Toast.makeText(this, R.string.in_activation_failed_wallet_country_non_compliant, Toast.LENGTH_LONG).show()
                                }
                                resetActivation()
                                return
                            }
                            else -> throw e
                        }
                    }
                    else -> throw e
                }
            }
            throw e
        }
    }

    /**
     * Prefers the Bluetooth name from secure settings and falls back to Build.MODEL when that is
     * null or cannot be read. The same value is sent in the request and compared with the server's
     * deviceName metadata.
     */
    private fun getDeviceName(): String {
        return try {
            Settings.Secure.getString(context.contentResolver, "bluetooth_name") ?: Build.MODEL
        } catch (e: Exception) {
            Build.MODEL
        }
    }

    /**
     * Takes no lock, because every caller already holds activationMutex, which is not reentrant;
     * locking here would suspend forever.
     */
    private fun resetActivation() {
        walletManager.initialize(context)
        ActivationLiveDataBus.instance.post(ResetActivationEvent())
    }


    companion object {
        private const val TAG = "ActivationManagerImpl"
        /**
         * Kept in the companion object, so one lock is shared by every ActivationManagerImpl
         * instance.
         */
        private val activationMutex = Mutex()
    }
}

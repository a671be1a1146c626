/*
 * Helpers shared by the UI tests. activateWallet runs the activation calls against the back end
 * and stores what the app keeps after activation. waitFor polls the main looper until a value
 * appears. biometricsAvailable and passBiometricPrompt make a strong biometric available and
 * complete the prompt an activity shows. stopCardAndBackend tears down the card system after card
 * tests.
 */
package com.beltetia.mobile.mwallet.ui

import android.content.Context
import android.os.Looper
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.service.api.activation.ActivationCodeRequest
import com.beltetia.mobile.mwallet.service.api.activation.ActivationRequest
import com.beltetia.mobile.mwallet.service.api.activation.ActivationService
import com.beltetia.mobile.mwallet.service.api.activation.ValidationCodeRequest
import com.fenlelia.scmapiembed.SCMEmbedEnvironment
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import stubs.card.CardServerStandIn
import stubs.card.ShadowSCWSSystem
import java.time.Duration

/** A wallet activated for this device on the back-end stand-in, as the activation leaves it. */
fun activateWallet(context: Context, backend: BackendStandIn, phone: String, pin: String) {
    // The citizen is registered first, because the activation calls below are made for this phone.
    backend.citizens[phone] = BackendStandIn.Citizen(phone, "Jean", "Rainier", "1990-05-01T00:00")
    val fingerPrint = INPhoneFingerPrintManagerImpl().getFingerPrint(context)
    val service = ActivationService.create(context)
    // The SMS code is requested, then validated with the code the back end recorded as sent to
    // this phone.
    service.askSmsCode(ActivationCodeRequest(phone, fingerPrint)).execute()
    service.validateCode(ValidationCodeRequest(backend.smsSent[phone], phone, fingerPrint)).execute()
    // activation is a suspending call, run to completion with runBlocking before its container is
    // saved.
    val result = runBlocking { service.activation(ActivationRequest(fingerPrint, pin, "push", phone, "Pixel", false, true), null) }
    INContainerManagerImpl().saveContainer(context, result.encryptedContainer)
    // "00" is replaced by "+", so "0037799123456" is stored as "+37799123456".
    INPersistentData.save("ud.b", "+" + phone.removePrefix("00"), context, "ud.a")
    // READY is set last, after the container and the phone number are stored.
    UserData.setWalletState(context, WalletState.READY)
}

/** After a test that read cards: the card system, the card and the back end are stopped. */
fun stopCardAndBackend(card: CardServerStandIn, backend: BackendStandIn) {
    // The environment is marked stopped before its reference is cleared.
    SCMEmbedEnvironment.instance?.stopped = true
    SCMEmbedEnvironment.instance = null
    card.stop()
    ShadowSCWSSystem.server = null
    backend.stop()
}

/** Runs the main looper until [what] gives a value, for 15 s at most. */
fun <T> waitFor(what: () -> T?): T {
    // 15 s deadline; each round advances 20 ms of looper time and sleeps 20 ms of real time, so
    // the wait gives up after about 375 rounds.
    val deadline = System.currentTimeMillis() + 15000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The first non-null result is returned; a block that gives null keeps the loop going.
        what()?.let { return it }
        Thread.sleep(20)
    }
    // An AssertionError makes the calling test fail.
    throw AssertionError("timed out")
}

/** The device has a strong biometric sensor, enrolled. */
fun biometricsAvailable(context: Context) {
    // The biometric manager's shadow is told the device can authenticate, with a strong biometric.
    org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(context.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).apply {
        setCanAuthenticate(true)
        setAuthenticatorType(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }
}

/** The user passes the biometric prompt shown in the activity. */
fun passBiometricPrompt(activity: androidx.fragment.app.FragmentActivity) {
    // The same ViewModel the prompt in this activity uses, since it is looked up by the activity.
    val model = androidx.lifecycle.ViewModelProvider(activity)[androidx.biometric.BiometricViewModel::class.java]
    // The crypto object is read through a private getter and waited for, so the app must have
    // asked for its prompt first.
    val crypto = waitFor { model.javaClass.getDeclaredMethod("getCryptoObject").apply { isAccessible = true }.invoke(model) }
    val callback = model.javaClass.getDeclaredMethod("getClientCallback").apply { isAccessible = true }.invoke(model) as androidx.biometric.BiometricPrompt.AuthenticationCallback
    // The result is built through its first declared constructor, with the prompt's crypto object.
    val result = androidx.biometric.BiometricPrompt.AuthenticationResult::class.java.declaredConstructors[0]
        .apply { isAccessible = true }.newInstance(crypto, 2) as androidx.biometric.BiometricPrompt.AuthenticationResult
    // The app's own callback receives the success, as it would after a real prompt.
    callback.onAuthenticationSucceeded(result)
}

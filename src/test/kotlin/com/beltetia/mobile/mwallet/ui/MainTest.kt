/*
 * Robolectric tests of the main screen of an activated wallet: unlocking by PIN or biometrics, the
 * identity card, the services, the settings, the session timeout, push tokens and authentication
 * challenges. Before each test, activate() clears UserData, a single global store, and activates a
 * wallet on the back end. start() then builds MainActivity, and unlock() enters the PIN in the
 * dialog of the root fragment. It waits until user info is loaded and the dialog has gone. Tests
 * that need a key store insert SoftwareKeyStore as the first provider and remove it in finally,
 * because the provider list is shared by the whole process.
 */
package com.beltetia.mobile.mwallet.ui

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.ui.common.pin.PinCodeDialog
import com.beltetia.mobile.mwallet.ui.launcher.LauncherActivity
import com.beltetia.mobile.mwallet.ui.main.MainActivity
import com.beltetia.mobile.mwallet.ui.main.MainRootFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import mc.gouv.mconnect.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.push.ShadowFirebaseMessaging
import com.beltetia.mobile.incore.extension.sha256Hex
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.beltetia.mobile.mwallet.service.PushMessagingService
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeActivity
import com.google.firebase.messaging.RemoteMessage
import android.app.ActivityManager
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTest {

    /**
     * The Robolectric application, used for intents, stored data and the device fingerprint.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new back end for each test instance, stopped by stop() after the test.
     */
    private val backend = BackendStandIn().start()
    private val phone = "0037799123456"
    private val pin = "123456"

    /** A wallet activated for this device, as the activation leaves it. */
    @Before
    fun activate() {
        // Both the store and its date are reset before the wallet is activated again.
        UserData.clear()
        UserData.date = null
        activateWallet(context, backend, phone, pin)
    }

    @After
    fun stop() = backend.stop()

    /**
     * The default intent opens the main screen; a test may pass another one, as the onboarding
     * test does with its extra.
     */
    private fun start(intent: Intent = Intent(context, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * The root fragment holds the PIN dialog as one of its child fragments.
     */
    private fun root(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.main_root) as MainRootFragment

    /**
     * Waits up to 15 s for the dialog under its tag, failing with an AssertionError if it never
     * appears.
     */
    private fun pinDialog(activity: MainActivity) = waitFor {
        root(activity).childFragmentManager.findFragmentByTag("PinCodeDialog") as PinCodeDialog?
    }

    private fun unlock(activity: MainActivity) {
        pinDialog(activity).setPin(pin)
        // The wait ends only when user info is loaded and the PIN dialog has left the root, so the
        // caller goes on with the unlocked screen.
        waitFor { UserData.userInfo?.takeIf { root(activity).childFragmentManager.findFragmentByTag("PinCodeDialog") == null } }
    }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun unlockWithThePinShowsTheIdentity() {
        val activity = start()
        unlock(activity)
        // The field may still be empty when unlock returns, so the test waits for the expected
        // value before reading the other fields.
        waitFor { text(activity, R.id.card_first_name).takeIf { it == "Jean" } }
        assertEquals("Rainier", text(activity, R.id.card_surname))
        assertEquals("01/05/1990", text(activity, R.id.card_birth_date))
        assertEquals("MCO", text(activity, R.id.card_nationality))
        assertEquals("01/01/2030", text(activity, R.id.home_additional_data_expiration))
        // the help, tapped twice at once, opens once
        activity.findViewById<android.view.View>(R.id.home_additional_data_expiration_help).apply { performClick(); performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        // The count spans the root's child fragments and the activity's own, so the dialog is
        // found wherever it was added; exactly one means the second click added nothing.
        assertEquals(1, root(activity).childFragmentManager.fragments.plus(activity.supportFragmentManager.fragments)
            .count { it is com.beltetia.mobile.mwallet.ui.main.home.help.ExpirationHelpDialog })
    }

    @Test
    fun settingsTurnBiometricsOnAndOff() {
        // Inserted at position 1, so a lookup of the "AndroidKeyStore" provider finds this
        // in-memory one before any other.
        java.security.Security.insertProviderAt(SoftwareKeyStore(), 1)
        try {
            biometricsAvailable(context)
            val activity = start()
            unlock(activity)
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.main_navigation_settings
            // no key can be made (no secure lock screen): an error, and the screen stays
            SoftwareKeyStore.failing = true
            // The first tap, while key generation fails, asks for the PIN and then shows the
            // failure toast.
            waitFor { activity.findViewById<TextView?>(R.id.settings_lock_app) }.performClick()
            waitFor { activity.supportFragmentManager.findFragmentByTag("dialog") as PinCodeDialog? }.setPin(pin)
            waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.secure_app_failed) } }
            SoftwareKeyStore.failing = false
            waitFor { activity.findViewById<TextView?>(R.id.settings_lock_app) }.performClick()
            // setPin needs a dialog that is shown, so the second attempt waits for one whose view
            // exists.
            waitFor { (activity.supportFragmentManager.findFragmentByTag("dialog") as PinCodeDialog?)?.takeIf { it.view != null } }.setPin(pin)
            passBiometricPrompt(activity)
            // Once the prompt passes, a biometric PIN is stored for this context.
            waitFor { UserData.hasBiometricPin(context).takeIf { it } }

            val switch = activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.settings_bio)
            switch.isChecked = true // as the screen shows it once biometrics are on
            // Unchecking asks for confirmation in an alert dialog and then for the PIN, after
            // which no biometric PIN remains.
            switch.isChecked = false
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            waitFor { (activity.supportFragmentManager.findFragmentByTag("dialog") as PinCodeDialog?)?.takeIf { it.view != null } }.setPin(pin)
            waitFor { (!UserData.hasBiometricPin(context)).takeIf { it } }
        } finally {
            SoftwareKeyStore.failing = false
            // Removing by name takes the in-memory provider out again; otherwise it would stay
            // registered for later tests in the same process.
            java.security.Security.removeProvider("AndroidKeyStore")
        }
    }

    @Test
    fun unlockWithBiometricsWhereEnrolled() {
        java.security.Security.insertProviderAt(SoftwareKeyStore(), 1)
        try {
            biometricsAvailable(context)
            // enrolled: the PIN kept under the biometric key, as BiometryManager.enableBiometry leaves it
            val cipher = com.beltetia.mobile.mwallet.manager.CryptoManager().getEncryptCipher()
            // Each byte becomes two lowercase hex digits, e.g. the bytes 10 and -1 give "0aff".
            val hex = { bytes: ByteArray -> bytes.joinToString("") { "%02x".format(it) } }
            // The encrypted PIN and the cipher's IV are both stored hex-encoded; the IV is needed
            // to decrypt the PIN once the prompt passes.
            INPersistentData.save("ud.j", hex(cipher.doFinal(pin.toByteArray())), context, "ud.a", 16)
            INPersistentData.save("ud.k", hex(cipher.iv), context, "ud.a", 16)

            val activity = start()
            // Waiting for the PIN dialog first makes sure the screen has reached its locked state
            // before the biometric prompt is answered.
            pinDialog(activity)
            passBiometricPrompt(activity)
            waitFor { UserData.userInfo }
        } finally {
            java.security.Security.removeProvider("AndroidKeyStore")
        }
    }

    @Test
    fun aCertificateExpiringSoonIsAnnouncedOnceAMonth() {
        // 30 days is 30 × 86,400,000 = 2,592,000,000 ms, more than an Int holds, so the L suffix
        // keeps the product a Long.
        val soon = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm", java.util.Locale.getDefault())
            .format(java.util.Date(System.currentTimeMillis() + 30L * 86400000))
        // The citizen now carries a date 30 days ahead, written in the same pattern as the birth
        // date.
        backend.citizens[phone] = BackendStandIn.Citizen(phone, "Jean", "Rainier", "1990-05-01T00:00", soon)
        val activity = start()
        unlock(activity)
        // The first unlock shows the expiration alert.
        waitFor { activity.supportFragmentManager.findFragmentByTag("ExpirationAlertDialog") }

        UserData.clear() // locked again: the next unlock within the month announces nothing
        val again = start()
        unlock(again)
        // One second of looper time lets any delayed alert appear before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(again.supportFragmentManager.findFragmentByTag("ExpirationAlertDialog"))
    }

    @Test
    fun wrongPinShowsAttemptsLeftAndADeletedWalletGoesBackToTheStart() {
        val activity = start()
        pinDialog(activity).setPin("000000")
        // A wrong PIN shows the tries left in a toast and leaves the wallet locked.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("2 essais") } }
        assertNull(UserData.userInfo)

        // With the wallet gone from the back end, the right PIN leads to the launcher and resets
        // the local state to EMPTY.
        backend.wallets.remove(phone)
        pinDialog(activity).setPin(pin)
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        assertEquals(WalletState.EMPTY, UserData.getWalletState(context))
    }

    @Test
    fun servicesListTheProvidersWithTheirLogosAndOpenOne() {
        val activity = start()
        unlock(activity)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.main_navigation_services
        // Waits until the list holds both providers.
        val list = waitFor { activity.findViewById<RecyclerView?>(R.id.service_list)?.takeIf { (it.adapter?.itemCount ?: 0) == 2 } }
        assertEquals("Services", text(activity, R.id.title))
        // The provider's logo was requested from the back end.
        waitFor { backend.requests.firstOrNull { it == "GET /logos/mairie.png" } }
        waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<android.view.View>(R.id.service_logo).performClick()
        // Tapping a logo asks for confirmation, and its positive button starts a view intent on
        // the provider's address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        val open = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://mairie.example/", open.dataString)
    }

    @Test
    fun settingsDeleteTheWalletAndOpenTheirLinks() {
        val activity = start()
        unlock(activity)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.main_navigation_settings
        waitFor { activity.findViewById<TextView?>(R.id.settings_terms_of_service) }.performClick()
        // The terms link opens as a view intent.
        assertEquals("https://mconnect.mc/conditions", shadowOf(activity).nextStartedActivity.dataString)

        activity.findViewById<TextView>(R.id.settings_delete_wallet).performClick()
        // Deleting the wallet asks for the PIN in a dialog.
        waitFor { activity.supportFragmentManager.findFragmentByTag("dialog") as PinCodeDialog? }.setPin(pin)
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        // The deletion sent a revocation, removed the wallet on the back end and reset the local
        // state to EMPTY.
        assertTrue(backend.requests.contains("POST /api/revocation"))
        assertNull(backend.wallets[phone])
        assertEquals(WalletState.EMPTY, UserData.getWalletState(context))
    }

    @Test
    fun onboardingDialogFollowsTheActivation() {
        // User info is set in advance, so the screen opens as it does right after activation,
        // without an unlock.
        UserData.userInfo = com.beltetia.mobile.mwallet.service.api.userinfo.UserInfo(givenName = "Jean")
        val activity = start(Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_ONBOARDING, true))
        val dialog = waitFor { activity.supportFragmentManager.findFragmentByTag("OnBoardingSuccessDialog") }
        dialog.requireView().findViewById<android.view.View>(R.id.onboarding_next_acb).performClick()
        // let { null } turns a dialog that is still found into null, so waitFor keeps polling;
        // once the tag finds nothing, ?: true ends the wait.
        waitFor { activity.supportFragmentManager.findFragmentByTag("OnBoardingSuccessDialog")?.let { null } ?: true }
        // No PIN is asked for after the onboarding.
        assertNull(root(activity).childFragmentManager.findFragmentByTag("PinCodeDialog"))
    }

    @Test
    fun helpScreenShowsTheChosenList() {
        // The list is chosen by the enum constant's ordinal, passed as an extra.
        val intent = Intent(context, com.beltetia.mobile.mwallet.ui.help.HelpActivity::class.java)
            .putExtra(com.beltetia.mobile.mwallet.ui.help.HelpActivity.EXTRA_LIST_ID, com.beltetia.mobile.mwallet.ui.help.HelpListId.ENTER_PIN_CODE_ID.ordinal)
        val help = Robolectric.buildActivity(com.beltetia.mobile.mwallet.ui.help.HelpActivity::class.java, intent).setup().get()
        assertEquals("Le code PIN de ma carte", help.findViewById<TextView>(R.id.help_title).text.toString())
        // That list has two entries, and closing the screen finishes it.
        assertEquals(2, help.findViewById<android.widget.LinearLayout>(R.id.help_entries).childCount)
        help.findViewById<TextView>(R.id.help_close).performClick()
        assertTrue(help.isFinishing)
    }

    @Test
    fun sessionTimeoutLocksTheWalletAgain() {
        val activity = start()
        unlock(activity)
        // Five minutes of looper time end the session: user info is dropped and the PIN dialog
        // comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertNull(UserData.userInfo)
        assertNotNull(pinDialog(activity))
    }

    @Test
    @Config(shadows = [ShadowFirebaseMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"])
    fun aNewPushTokenOfTheDeviceReachesTheBackEnd() {
        // The messaging API reports the same token that onNewToken receives.
        ShadowFirebaseMessaging.token = "token-2"
        Robolectric.setupService(PushMessagingService::class.java).onNewToken("token-2")
        // The device keeps only the SHA-256 hex digest of the token, while the back end receives
        // the token itself.
        waitFor { PushTokenManagerImpl().getStoredPushToken(context).takeIf { it == "token-2".sha256Hex() } }
        assertEquals("token-2", backend.wallets[phone]!!.pushToken)
    }

    @Test
    fun aPendingChallengeOpensOnceTheWalletIsUnlocked() {
        // A challenge already waits on the back end before the app opens.
        val challenge = backend.requestAuthentication(phone, "2", "Mairie")
        val activity = start()
        unlock(activity)
        val opened = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(ChallengeActivity::class.java.name, opened.component?.className)
        // The challenge opened carries the notification id the back end issued.
        assertEquals(challenge.notificationId, UserData.challengeData?.notificationId)
    }

    @Test
    fun aChallengeMessageOpensTheChallengeOrIsKeptWhileInTheBackground() {
        val service = Robolectric.setupService(PushMessagingService::class.java)
        // The message has a TTL of 60 s.
        val message = RemoteMessage.Builder("app").setTtl(60)
            .setData(mapOf("eIDASLevel" to "2", "notificationId" to "n1", "serviceName" to "Mairie")).build()
        service.onMessageReceived(message)
        // With the app in the foreground, the message opens the challenge at once.
        assertEquals(ChallengeActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
        assertEquals("Mairie", UserData.challengeData?.serviceName)

        // Reporting the app's only process as cached makes the app count as in the background for
        // the next message.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            pid = android.os.Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        service.onMessageReceived(RemoteMessage.Builder("app").setTtl(60).setData(mapOf("eIDASLevel" to "3", "notificationId" to "n2")).build())
        assertNull(shadowOf(context).nextStartedActivity)
        // The field is cleared first, so the value returned comes from what getMissedChallenge
        // reads with the context.
        UserData.missedChallenge = null
        val missed = UserData.getMissedChallenge(context)!!
        assertEquals("n2", missed.challengeData.notificationId)
        // The 60 s TTL shows here as 60,000 ms.
        assertEquals(60_000L, missed.expireAt)
    }
}

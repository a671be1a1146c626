package com.beltetia.mobile.mwallet.ui.challenge

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.helper.ChallengeHelper
import com.beltetia.mobile.mwallet.model.ChallengeData
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activateWallet
import com.beltetia.mobile.mwallet.ui.challenge.result.ChallengeResultFragment
import com.beltetia.mobile.mwallet.ui.challenge.strongauth.ChallengePinCardFragment
import com.beltetia.mobile.mwallet.ui.challenge.substantial.SubstantialFragment
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog
import com.beltetia.mobile.mwallet.ui.main.MainActivity
import com.beltetia.mobile.mwallet.ui.stopCardAndBackend
import com.beltetia.mobile.mwallet.ui.waitFor
import com.beltetia.mobile.walletcommon.ui.pin.PinCode
import mc.gouv.mconnect.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.card.CardServerStandIn
import stubs.card.ShadowSCWSSystem

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSCWSSystem::class], instrumentedPackages = ["com.fenlelia.scmiddleware"])
class ChallengeTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so every test gets its own backend and card, and
     * stop() shuts both down.
     */
    private val backend = BackendStandIn().start()
    /**
     * The card's PIN matches the "123456" that presentCard types.
     */
    private val card = CardServerStandIn(pin = "123456").start()
    private val phone = "0037799123456"
    /**
     * The wallet PIN set at activation and typed by default in acceptWithPin. "000000" is used as
     * a wrong one.
     */
    private val pin = "246810"
    private val started = mutableListOf<ActivityController<ChallengeActivity>>()

    /** A phone with NFC and USB host, as in the card system's own tests, which share its registered interfaces. */
    @Before
    fun activate() {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_USB_HOST, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        // The card must be routed to the shadow before activation, which may talk to it.
        ShadowSCWSSystem.server = card
        // Clearing user data before activating keeps one test's wallet or challenge state from
        // leaking into the next.
        UserData.clear()
        activateWallet(context, backend, phone, pin)
    }

    @After
    fun stop() {
        // Each activity is taken down in lifecycle order: paused, then stopped, then destroyed.
        started.forEach { it.pause().stop().destroy() }
        stopCardAndBackend(card, backend)
    }

    /** A service asks for the user's authentication; the app opens the challenge on it. */
    private fun open(level: String): Pair<BackendStandIn.Challenge, ChallengeActivity> {
        // The returned Challenge is the backend's record. Tests read its answer and may set
        // expired on it.
        val challenge = backend.requestAuthentication(phone, level, "Mairie")
        ChallengeHelper.startChallengeActivity(context, ChallengeData("AUTHENTICATION", level, challenge.notificationId, null, "Mairie"))
        // The helper only fires an intent. The test takes it from the shadow application and
        // builds the activity itself, where setup() runs create, start and resume.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(ChallengeActivity::class.java.name, intent.component?.className)
        return challenge to Robolectric.buildActivity(ChallengeActivity::class.java, intent).setup().also { started.add(it) }.get()
    }

    /**
     * first throws if no root fragment is attached yet.
     */
    private fun root(activity: ChallengeActivity) =
        activity.supportFragmentManager.fragments.first { it is ChallengeRootFragment } as ChallengeRootFragment

    /**
     * The block gives null until the newest resumed child step is of type T. The as? cast turns a
     * resumed step of another type into null.
     */
    private inline fun <reified T : FeatureChildFragment> step(activity: ChallengeActivity): T =
        waitFor { root(activity).childFragmentManager.fragments.lastOrNull { it is FeatureChildFragment && it.isResumed } as? T }

    private fun click(view: View) {
        view.performClick()
        // Idling the main looper runs the tasks the click queued, so the next assertion sees their
        // effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(activity: ChallengeActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The introduction's continue, then a wallet PIN on the substantial step. */
    private fun acceptWithPin(activity: ChallengeActivity, code: String = pin) {
        waitFor { activity.findViewById<View>(R.id.continue_button) }
        // These checks confirm the introduction is the wallet PIN variant and names the requesting
        // service.
        assertTrue(text(activity, R.id.first_text_view).contains("code de votre portefeuille"))
        assertEquals("Mairie", text(activity, R.id.third_text_view))
        click(activity.findViewById(R.id.continue_button))
        // The PIN is typed straight into the substantial step's component, and no submit button is
        // clicked.
        step<SubstantialFragment>(activity).requireView().findViewById<PinCode>(R.id.substantial_pin_code_component).setPin(code)
    }

    @Test
    fun theWalletPinAcceptsASubstantialChallenge() {
        val (challenge, activity) = open("2")
        acceptWithPin(activity)
        step<ChallengeResultFragment>(activity)
        assertEquals("ACCEPTED", challenge.answer)
        assertEquals(activity.getString(R.string.challenge_result_success_title), text(activity, R.id.header_step_title))
        assertEquals("Vous êtes identifié auprès de Mairie.", text(activity, R.id.second_text_view))
        // One accepted challenge leaves the wallet's backend counter at 1.
        assertEquals(1, backend.wallets[phone]!!.counter)
    }

    @Test
    fun anExpiredChallengeSaysSo() {
        val (challenge, activity) = open("2")
        // The challenge is marked expired after it opens but before the PIN is sent, so the
        // acceptance reaches an expired challenge.
        challenge.expired = true
        acceptWithPin(activity)
        step<ChallengeResultFragment>(activity)
        assertEquals(activity.getString(R.string.challenge_result_expired_explanation), text(activity, R.id.first_text_view))
        assertEquals(activity.getString(R.string.challenge_result_failed_title), text(activity, R.id.header_step_title))
    }

    @Test
    fun aWrongWalletPinShowsItsErrorAndAcceptsNothing() {
        val (challenge, activity) = open("2")
        acceptWithPin(activity, "000000")
        // The expected message is the plural form for 2 attempts left. After a single wrong PIN
        // the screen must show exactly this text.
        val left = activity.resources.getQuantityString(R.plurals.common_wrong_pin_attempts_left, 2, 2)
        waitFor { activity.findViewById<TextView>(R.id.substantial_message).text?.toString()?.takeIf { it == left } }
        // A refused PIN must leave the backend with no answer.
        assertEquals(null, challenge.answer)
    }

    /** The card step, its PIN typed and the card laid on the reader once the scan dialog asks for it. */
    private fun scanCard(activity: ChallengeActivity) {
        waitFor { activity.findViewById<View>(R.id.continue_button) }
        click(activity.findViewById(R.id.continue_button))
        presentCard(step<ChallengePinCardFragment>(activity))
    }

    private fun presentCard(pinCard: ChallengePinCardFragment) {
        // The card stays off the reader while the PIN is typed. It is laid down only once the scan
        // dialog is resumed, so the read happens through that dialog.
        card.setCard(false)
        pinCard.requireView().findViewById<PinCode>(R.id.pin_card_component).setPin("123456")
        shadowOf(Looper.getMainLooper()).idle()
        click(pinCard.requireView().findViewById(R.id.pin_card_button))
        // The dialog is looked up in the PIN card fragment's child manager by its class's simple
        // name as tag.
        waitFor { pinCard.childFragmentManager.findFragmentByTag(ScanCardDialog::class.java.simpleName)?.takeIf { it.isResumed } }
        card.setCard(true)
    }

    @Test
    fun theIdCardAcceptsAHighLevelChallenge() {
        // The backend maps the Base64 form of the card's certificate to the wallet's phone. That
        // mapping is how the card is tied to the holder.
        backend.knownCertificates[java.util.Base64.getEncoder().encodeToString(card.certificate.encoded)] = phone
        val (challenge, activity) = open("3")
        scanCard(activity)
        step<ChallengeResultFragment>(activity)
        assertEquals("ACCEPTED", challenge.answer)
    }

    @Test
    fun anotherPersonsCardShowsTheWrongCardErrorThenTheHoldersCardIsRead() {
        // A second citizen is registered and the certificate is mapped to them, so the same card
        // reads as another person's.
        backend.citizens["0037799000000"] = BackendStandIn.Citizen("0037799000000", "Anne", "Autre", "1980-01-01T00:00")
        val certificate = java.util.Base64.getEncoder().encodeToString(card.certificate.encoded)
        backend.knownCertificates[certificate] = "0037799000000"
        val (challenge, activity) = open("3")
        scanCard(activity)
        val wrongCard = activity.getString(R.string.challenge_wrong_card)
        // The wrong card error comes as a toast, and no answer is recorded.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == wrongCard } }
        assertEquals(null, challenge.answer)
        // After the certificate is mapped back to the holder, the same PIN card step is used again
        // without reopening the challenge.
        backend.knownCertificates[certificate] = phone
        presentCard(step<ChallengePinCardFragment>(activity))
        step<ChallengeResultFragment>(activity)
        assertEquals("ACCEPTED", challenge.answer)
    }

    @Test
    fun rejectingTellsTheBackEnd() {
        val (challenge, activity) = open("2")
        waitFor { activity.findViewById<View>(R.id.second_text_view) }
        // On the introduction, second_text_view acts as the reject action.
        click(activity.findViewById(R.id.second_text_view))
        waitFor { challenge.answer }
        assertEquals("REJECTED", challenge.answer)
        val dialog = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals(activity.getString(R.string.challenge_error), shadowOf(dialog).message.toString())
        // A rejection clears the stored challenge data, and an error dialog is shown.
        assertEquals(null, UserData.challengeData)
        click(dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE))
        assertTrue(activity.isFinishing)
        // The negative button finishes the activity without raising a further dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() === dialog)
    }

    @Test
    fun theIdentityProviderPageHandsTheRedirectBack() {
        // An ACTION_VIEW link to an identity provider, with its redirect_uri URL encoded in the
        // query.
        val link = "https://auth-server.example/authorize?redirect_uri=https%3A%2F%2Fservice.example%2Fdone"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val activity = Robolectric.buildActivity(ChallengeActivity::class.java, intent).setup().also { started.add(it) }.get()
        val web = waitFor { activity.findViewById<WebView>(R.id.identity_provider_web_view) }
        assertEquals(link, shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // A page on the provider's own host returns false, so the WebView loads it itself.
        assertEquals(false, client.shouldOverrideUrlLoading(web, request("https://auth-server.example/login")))
        // A URL that starts with the decoded redirect_uri returns true. The activity then starts
        // MainActivity and finishes.
        assertEquals(true, client.shouldOverrideUrlLoading(web, request("https://service.example/done?code=42")))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    /**
     * A minimal WebResourceRequest for the client calls. Only the URL varies, and every request is
     * a main frame GET without gesture or headers.
     */
    private fun request(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}

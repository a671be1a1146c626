/*
 * Robolectric tests of the activation flow, driven through the step fragments the root fragment
 * shows. The steps run through introduction, profile, choice of proof (ID card, QR code or kiosk),
 * phone number, SMS code, terms and wallet PIN, then the card or kiosk. Each test gets its own
 * back end and card server, and Config shadows the card system, messaging and identity APIs.
 * Helpers such as toProfile, toPhoneNumber, toOtp and acceptTermsAndSetThePin each continue from
 * the step the previous one leaves. The step helper waits until the last FeatureChildFragment has
 * the expected type. Each activity built is kept in started, so stop() can tear it down before the
 * card and back end stop.
 */
package com.beltetia.mobile.mwallet.ui.activation

import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.ui.codeboxes.CodeBoxes
import com.beltetia.mobile.mwallet.manager.impl.ActivationManagerImpl
import com.beltetia.mobile.mwallet.model.ActivationChoice
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.ui.activation.choice.ActivationChoiceFragment
import com.beltetia.mobile.mwallet.ui.activation.event.PrerequisitesFinished
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.ui.activation.introduction.IntroductionFragment
import com.beltetia.mobile.mwallet.ui.activation.introduction.step.IntroductionStep
import com.beltetia.mobile.mwallet.ui.activation.introduction.step.IntroductionStepFragment
import com.beltetia.mobile.mwallet.ui.activation.kiosk.KioskFragment
import com.beltetia.mobile.mwallet.ui.activation.otp.OtpFragment
import com.beltetia.mobile.mwallet.ui.activation.phonenumber.PhoneNumberFragment
import com.beltetia.mobile.mwallet.ui.activation.pinwallet.PinWalletFragment
import com.beltetia.mobile.mwallet.ui.activation.prepincard.PrePinCardFragment
import com.beltetia.mobile.mwallet.ui.activation.prerequisites.PrerequisitesFragment
import com.beltetia.mobile.mwallet.ui.activation.profile.ProfileChoiceFragment
import com.beltetia.mobile.mwallet.ui.activation.tos.TermsOfServiceFragment
import com.beltetia.mobile.mwallet.ui.stopCardAndBackend
import com.beltetia.mobile.mwallet.ui.waitFor
import com.beltetia.mobile.mwallet.ui.SoftwareKeyStore
import com.beltetia.mobile.mwallet.ui.biometricsAvailable
import com.beltetia.mobile.mwallet.ui.passBiometricPrompt
import com.beltetia.mobile.walletcommon.ui.pin.PinCode
import kotlinx.coroutines.sync.Mutex
import mc.gouv.mconnect.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import stubs.card.CardServerStandIn
import stubs.card.ShadowSCWSSystem
import stubs.identity.ShadowIdentity
import stubs.push.ShadowFirebaseMessaging
import com.beltetia.mobile.mwallet.manager.impl.JwtManagerImpl
import com.beltetia.mobile.mwallet.ui.activation.preqrcode.PreQRCodeFragment
import com.beltetia.mobile.mwallet.ui.activation.qrcode.QRCodeFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.beltetia.mobile.incommon.ui.dialog.ErrorDialogFragment
import com.beltetia.mobile.mwallet.ui.activation.event.PrePinCardFinished
import com.beltetia.mobile.mwallet.ui.activation.pincard.ActivationPinCardFragment
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog
import java.lang.reflect.Proxy
import android.content.DialogInterface
import com.beltetia.mobile.mwallet.ui.activation.otp.OtpPresenterImpl
import com.beltetia.mobile.mwallet.ui.activation.otp.ValidateOtpCallback
import com.beltetia.mobile.mwallet.ui.activation.phonenumber.AskSmsCodeCallback
import com.beltetia.mobile.mwallet.ui.activation.prerequisites.jobseeker.JobseekersFragment
import com.beltetia.mobile.mwallet.ui.main.MainActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSCWSSystem::class, ShadowFirebaseMessaging::class, ShadowIdentity::class],
    instrumentedPackages = ["com.fenlelia.scmiddleware", "com.google.firebase.messaging", "com.google.android.gms.auth.api.identity"])
class ActivationTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Both the back end and the card server are started for each test instance and stopped by
     * stopCardAndBackend in stop().
     */
    private val backend = BackendStandIn().start()
    private val phone = "0037799123456"
    /**
     * The card's PIN is "123456", which the card scans below enter.
     */
    private val card = CardServerStandIn(pin = "123456").start()

    @Before
    fun fresh() {
        // The card system's shadow talks to this test's card server.
        ShadowSCWSSystem.server = card
        UserData.clear()
        // Reset along with clear(), so no choice, PIN or token from an earlier test remains.
        UserData.profileChoice = null
        UserData.activationChoice = null
        UserData.pinCode = null
        UserData.activationToken = null
        JwtManagerImpl.publicKeyPem = null // the key of another test's back end
        // Each test starts with this phone known to the back end.
        backend.citizens[phone] = BackendStandIn.Citizen(phone, "Jean", "Rainier", "1990-05-01T00:00")
    }

    @After
    fun stop() {
        // A kiosk check that the last activation event started may still hold the activation lock,
        // which outlives the test: it finishes first.
        val lock = ActivationManagerImpl::class.java.getDeclaredField("activationMutex").apply { isAccessible = true }.get(null) as Mutex
        // The private static mutex is read by reflection; takeUnless gives it only once it is
        // unlocked, so waitFor polls for up to 15 s.
        waitFor { lock.takeUnless { it.isLocked } }
        // The activities are torn down before the card and the back end stop.
        started.forEach { it.pause().stop().destroy() }
        stopCardAndBackend(card, backend)
    }

    /**
     * Each controller built by start() is kept here, so stop() can tear it down.
     */
    private val started = mutableListOf<ActivityController<ActivationActivity>>()

    /**
     * The controller is recorded before its activity is returned.
     */
    private fun start() = Robolectric.buildActivity(ActivationActivity::class.java).setup().also { started.add(it) }.get()

    /**
     * The root fragment's child fragment manager holds the activation steps.
     */
    private fun root(activity: ActivationActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.activation_root) as ActivationRootFragment

    /** The step the activation shows, once it is the expected one. */
    private inline fun <reified T : Fragment> step(activity: ActivationActivity): T =
        waitFor { root(activity).childFragmentManager.fragments.lastOrNull { it is FeatureChildFragment } as? T }

    /**
     * Idling after the click lets its work run before the caller goes on.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Introduction, profile, then the prerequisites (or the jobseekers' step). */
    private fun toProfile(activity: ActivationActivity, profile: ProfileChoice) {
        val introduction = step<IntroductionFragment>(activity)
        // Pages are walked in enum order; each is found by its step_key among the introduction's
        // children, once it has a view, and its next button is clicked.
        for (page in IntroductionStep.entries) {
            val pageFragment = waitFor {
                introduction.childFragmentManager.fragments.firstOrNull { (it.arguments?.getSerializable("step_key") == page) && it.view != null } as IntroductionStepFragment?
            }
            click(pageFragment.requireView().findViewById(R.id.introduction_step_next_btn))
        }
        val list = step<ProfileChoiceFragment>(activity).requireView().findViewById<RecyclerView>(R.id.profile_choice_list)
        // The row is picked by the enum's ordinal, so the list must show profiles in ProfileChoice
        // order.
        click(waitFor { list.findViewHolderForAdapterPosition(profile.ordinal) }.itemView.findViewById(R.id.profile_choice_item))
        assertEquals(profile, UserData.getProfileChoice(context))
        // A jobseeker gets their own step in place of the prerequisites.
        if (profile == ProfileChoice.JOBSEEKER) click(step<JobseekersFragment>(activity).requireView().findViewById(R.id.jobseekers_button))
        else click(step<PrerequisitesFragment>(activity).requireView().findViewById(R.id.prerequisites_button_next))
    }

    /** The choice of proof's titles, and a tap on the one given. */
    private fun choose(activity: ActivationActivity, title: Int? = null): List<String> {
        val choices = step<ActivationChoiceFragment>(activity).requireView().findViewById<RecyclerView>(R.id.activation_choice_list)
        // Each row's view holder is waited for, since rows are bound after layout.
        val rows = (0 until choices.adapter!!.itemCount).map { waitFor { choices.findViewHolderForAdapterPosition(it) }.itemView }
        val titles = rows.map { it.findViewById<TextView>(R.id.activation_choice_item_title).text.toString() }
        // The title id is turned into text and matched; if no row has it, indexOf gives -1 and the
        // lookup throws.
        title?.let { click(rows[titles.indexOf(activity.getString(it))].findViewById(R.id.activation_choice_item_ll)) }
        return titles
    }

    /** Up to the phone number, with the ID card as proof. */
    private fun toPhoneNumber(activity: ActivationActivity): PhoneNumberFragment {
        toProfile(activity, ProfileChoice.MONEGASQUE)
        choose(activity, R.string.activation_choice_nfc)
        assertEquals(ActivationChoice.NFC, UserData.getActivationChoice(context))
        return step(activity)
    }

    /** Types the number and asks for the SMS code; returns the code step and the code sent. */
    private fun toOtp(activity: ActivationActivity, phoneStep: PhoneNumberFragment, number: String, to: String): Pair<OtpFragment, String> {
        // Idling lets the field react to the number before next is clicked.
        phoneStep.requireView().findViewById<TextView>(R.id.phone_number_et).text = number
        shadowOf(Looper.getMainLooper()).idle()
        click(phoneStep.requireView().findViewById(R.id.phone_number_next_acb))
        // The code is awaited under to, the number in 00 form, e.g. "99123456" typed with + 377 is
        // sent to "0037799123456".
        return step<OtpFragment>(activity) to waitFor { backend.smsSent[to] }
    }

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun codeBoxes(otp: OtpFragment) = otp.requireView().findViewById<CodeBoxes>(R.id.otp_phone_codeboxes)

    /**
     * The looper is idled between entering the code and clicking, so the button sees it.
     */
    private fun typeInto(view: PinCode, code: String, button: View) {
        view.setPin(code)
        shadowOf(Looper.getMainLooper()).idle()
        click(button)
    }

    /** The terms accepted, then the wallet PIN typed twice, and biometrics declined (or taken, with [secure]). */
    private fun acceptTermsAndSetThePin(activity: ActivationActivity, pin: String, secure: Boolean = false) {
        val tos = step<TermsOfServiceFragment>(activity)
        // The checkbox is tapped, and the click below idles for both.
        tos.requireView().findViewById<TextView>(R.id.tos_check_box).performClick()
        click(tos.requireView().findViewById(R.id.tos_button_acb))
        val pinStep = step<PinWalletFragment>(activity)
        val pinCode = pinStep.requireView().findViewById<PinCode>(R.id.pin_code_component)
        typeInto(pinCode, pin, pinStep.requireView().findViewById(R.id.pin_code_button))
        // The second entry confirms the first.
        typeInto(pinCode, pin, pinStep.requireView().findViewById(R.id.pin_code_button))
        // Waits for a shown dialog; the positive button takes biometrics and the negative one
        // declines them.
        click(waitFor { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
            .getButton(if (secure) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE))
        // With secure, the prompt is passed, so the PIN is kept under the biometric key.
        if (secure) passBiometricPrompt(activity)
    }

    /** The activation is over: the main screen opens on a wallet the back end has, with its PIN, push token and device hash. */
    private fun assertActivated(activity: ActivationActivity, userId: String, pin: String) {
        // generateSequence drains each intent started so far until none is left; if none opens
        // MainActivity, waitFor polls again.
        waitFor { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name } }
        assertEquals(WalletState.READY, UserData.getWalletState(context))
        val wallet = backend.wallets[userId]!!
        // The back end holds the wallet PIN, the messaging token and this device's fingerprint as
        // mobile hash.
        assertEquals(pin, wallet.pinCode)
        assertEquals(ShadowFirebaseMessaging.token, wallet.pushToken)
        assertEquals(INPhoneFingerPrintManagerImpl().getFingerPrint(context), wallet.mobileHash)
    }

    /**
     * The number of SMS-code validation requests so far.
     */
    private fun validations() = backend.requests.count { it == "POST /api/activation/code/validation" }

    @Test
    fun aNewUserChoosesTheIdCardAndIsActivatedWithIt() {
        // The card's certificate is registered, base64-encoded, under this phone, so the back end
        // ties the card to this number.
        backend.knownCertificates[java.util.Base64.getEncoder().encodeToString(card.certificate.encoded)] = phone
        val activity = start()
        toProfile(activity, ProfileChoice.MONEGASQUE)
        // the root's view made again without saved state keeps the step
        activity.supportFragmentManager.beginTransaction().detach(root(activity)).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(root(activity)).commitNow()
        choose(activity, R.string.activation_choice_nfc)
        val phoneStep = step<PhoneNumberFragment>(activity)
        val next = phoneStep.requireView().findViewById<TextView>(R.id.phone_number_next_acb)
        // "12" is too short, so next stays disabled.
        phoneStep.requireView().findViewById<TextView>(R.id.phone_number_et).text = "12"
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(next.isEnabled)
        val (otp, code) = toOtp(activity, phoneStep, "99123456", phone)
        // A code that is surely wrong: "000000", or "111111" if "000000" is the code sent.
        codeBoxes(otp).codeView.setText("000000".takeIf { it != code } ?: "111111")
        waitFor { codeBoxes(otp).errorHolder.errorView.takeIf { it.visibility == View.VISIBLE } }
        // The wrong code was validated once and showed its error.
        assertEquals(1, validations())
        codeBoxes(otp).codeView.setText(code)

        val tos = step<TermsOfServiceFragment>(activity)
        // The right code is the second validation.
        assertEquals(2, validations())
        tos.requireView().findViewById<TextView>(R.id.tos_check_box).performClick()
        click(tos.requireView().findViewById(R.id.tos_button_acb))

        val pinStep = step<PinWalletFragment>(activity)
        val pin = pinStep.requireView().findViewById<PinCode>(R.id.pin_code_component)
        val validate = pinStep.requireView().findViewById<View>(R.id.pin_code_button)
        typeInto(pin, "246810", validate)
        typeInto(pin, "135790", validate)
        // Different codes show the mismatch error.
        assertEquals(activity.getString(R.string.activation_create_pwd_mismatch), pinStep.requireView().findViewById<TextView>(R.id.pin_error).text.toString())
        typeInto(pin, "246810", validate)
        // After the mismatch, one more entry of the first code is enough for it to be kept.
        assertEquals("246810", UserData.pinCode)
        // "secure the app with biometrics?": not now
        val secure = waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog? }
        click(secure.getButton(android.content.DialogInterface.BUTTON_NEGATIVE))

        // After the card-PIN introduction, the card is scanned with its PIN.
        click(step<PrePinCardFragment>(activity).requireView().findViewById(R.id.pre_pin_card_button))
        scan(step(activity), "123456")
        // The wallet on the back end has the PIN set in this flow.
        assertActivated(activity, phone, "246810")
    }

    /** The kiosk chosen, its QR code scanned, the phone number and SMS code, the terms and the PIN. */
    private fun toKiosk(activity: ActivationActivity, jwt: String): KioskFragment {
        // The kiosk is offered to the resident profile.
        toProfile(activity, ProfileChoice.RESIDENT)
        choose(activity, R.string.activation_choice_kiosk)
        click(step<PreQRCodeFragment>(activity).requireView().findViewById(R.id.pre_qrcode_button_next))
        // The scanned token is handed to the QR step directly.
        step<QRCodeFragment>(activity).barcodeResult(scanned(jwt))
        val (otp, code) = toOtp(activity, step(activity), "99123456", phone)
        codeBoxes(otp).codeView.setText(code)
        acceptTermsAndSetThePin(activity, "864200")
        return step(activity)
    }

    @Test
    fun theKioskActivatesOnceTheBackEndHasThePin() {
        val jwt = backend.issueJwt(phone)
        // While the kiosk reports WAITING_PIN, the app stays on the kiosk step.
        backend.kioskActivations[jwt] = phone to "WAITING_PIN"
        val activity = start()
        toKiosk(activity, jwt)
        assertEquals(WalletState.KIOSK_STEP, UserData.getWalletState(context))
        backend.kioskActivations[jwt] = phone to "WALLET_PIN_DEFINED"
        // With the status now WALLET_PIN_DEFINED, pausing and resuming lets the screen check again
        // and finish the activation.
        started.last().pause().resume()
        assertActivated(activity, phone, "864200")
    }

    @Test
    fun theKiosksAbortLinkGoesBackToTheStart() {
        val jwt = backend.issueJwt(phone)
        backend.kioskActivations[jwt] = phone to "WAITING_PIN"
        val activity = start()
        click(toKiosk(activity, jwt).requireView().findViewById(R.id.kiosk_abort_activation))
        step<IntroductionFragment>(activity)
        // Aborting removes the kiosk activation on the back end and resets the local state to
        // EMPTY.
        assertNull(backend.kioskActivations[jwt])
        assertEquals(WalletState.EMPTY, UserData.getWalletState(context))
    }

    @Test
    fun theCountryPickedSetsTheDialCodeTheNumberIsCheckedWith() {
        val activity = start()
        val phoneStep = toPhoneNumber(activity)
        val view = phoneStep.requireView()
        val dialCode = view.findViewById<TextView>(R.id.phone_number_dial_code_tv)
        // The default dial code is + 377, with which "3123456789" does not pass the check.
        assertEquals("+ 377", dialCode.text.toString())
        view.findViewById<TextView>(R.id.phone_number_et).text = "3123456789"
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(view.findViewById<View>(R.id.phone_number_next_acb).isEnabled)

        click(dialCode)
        val dialog = waitFor { phoneStep.searchCountryDialog?.view }
        // The filter narrows the countries to one.
        dialog.findViewById<TextView>(R.id.country_search_filter_et).text = "ital"
        val results = dialog.findViewById<RecyclerView>(R.id.country_search_results_lv)
        waitFor { results.adapter?.itemCount?.takeIf { it == 1 } }
        click(waitFor { results.findViewHolderForAdapterPosition(0) }.itemView)
        assertEquals("+ 39", dialCode.text.toString())
        // The same number is valid with + 39.
        assertTrue(view.findViewById<View>(R.id.phone_number_next_acb).isEnabled)
        click(view.findViewById(R.id.phone_number_next_acb))
        // The SMS goes to "0039" followed by the number.
        waitFor { backend.smsSent["00393123456789"] }
    }

    @Test
    fun theNumberPickedInThePhoneNumberHintFillsTheField() {
        val activity = start()
        val view = toPhoneNumber(activity).requireView()
        // the link launches the hint's picker, which gives back the number chosen
        fun picked(resultCode: Int, status: Status = Status.RESULT_SUCCESS) {
            // Each call taps the link, then answers the picker's request with a number and the
            // given status.
            click(view.findViewById(R.id.phone_number_by_sim))
            val request = waitFor { shadowOf(activity).lastIntentSenderRequest }
            val result = Intent().putExtra("phone_number_hint_result", "+37799123456")
            // The status is written into the result under the "status" extra.
            SafeParcelableSerializer.serializeToIntentExtra(status, result, "status")
            shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, result)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A cancelled picker leaves the field empty.
        picked(android.app.Activity.RESULT_CANCELED)
        assertEquals("", view.findViewById<TextView>(R.id.phone_number_et).text.toString())
        // A failed status leaves it empty even with RESULT_OK.
        picked(android.app.Activity.RESULT_OK, Status.RESULT_INTERNAL_ERROR) // the picker failed
        assertEquals("", view.findViewById<TextView>(R.id.phone_number_et).text.toString())
        picked(android.app.Activity.RESULT_OK)
        // "+37799123456" fills the field as "99 12 34 56": the dial code is left out and the
        // digits are grouped.
        assertEquals("99 12 34 56", view.findViewById<TextView>(R.id.phone_number_et).text.toString())
        assertTrue(view.findViewById<View>(R.id.phone_number_next_acb).isEnabled)
    }

    @Test
    fun aNewSmsCodeCanBeAskedAndAnExpiredOneLeadsBackToThePhoneNumber() {
        val activity = start()
        val (otp, _) = toOtp(activity, toPhoneNumber(activity), "99123456", phone)
        // Removing the recorded code lets the next wait see the new one.
        backend.smsSent.remove(phone)
        click(otp.requireView().findViewById(R.id.otp_phone_ask_otp))
        waitFor { backend.smsSent[phone] }
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.activation_otp_ask_opt_success) } }

        backend.smsSent.remove(phone) // the back end no longer holds a code for this phone
        // With no code left on the back end, the code typed is answered as expired, and the flow
        // returns to the phone number.
        codeBoxes(otp).codeView.setText("123456")
        step<PhoneNumberFragment>(activity)
        assertEquals(activity.getString(R.string.activation_otp_expired), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCodeOfTheRetrievedSmsFillsTheBoxesAndIsValidatedOnce() {
        val activity = start()
        val (otp, code) = toOtp(activity, toPhoneNumber(activity), "99123456", phone)
        // An SMS-retrieved broadcast for this package, carrying a status and a message that
        // contains the code.
        fun sms(status: Int) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Votre code d'activation : $code\nFA+9qCX9VSu")
        // A TIMEOUT status is ignored.
        context.sendBroadcast(sms(CommonStatusCodes.TIMEOUT))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", codeBoxes(otp).codeView.text.toString())
        // A SUCCESS status fills the boxes with the code.
        context.sendBroadcast(sms(CommonStatusCodes.SUCCESS))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(code, codeBoxes(otp).codeView.text.toString())
        step<TermsOfServiceFragment>(activity)
        // The filled code is validated only once.
        assertEquals(1, validations())
    }

    /**
     * A proxy Call that answers null to every method; the callbacks below only need some Call to
     * be passed.
     */
    @Suppress("UNCHECKED_CAST")
    private val call = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Call::class.java)) { _, _, _ -> null } as Call<ResponseBody>

    /**
     * The error body is {"code":"X"} for a code X, or empty without one, e.g. refusal(401) has an
     * empty body.
     */
    private fun refusal(status: Int, code: String? = null): Response<ResponseBody> =
        Response.error(status, (code?.let { "{\"code\":\"$it\"}" } ?: "").toResponseBody("application/json".toMediaType()))

    @Test
    fun theBackEndsRefusalsOfTheNumberWarnOrStartAgain() {
        val activity = start()
        val phoneStep = toPhoneNumber(activity)
        // A number is stored, so its clearing can be checked.
        UserData.phoneNumber = "+37799123456"
        // A 400 with this code shows the invalid-number toast and clears the stored number.
        AskSmsCodeCallback(phoneStep.presenter!!).onResponse(call, refusal(400, "BUSI-MANAGE-10"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.activation_phone_number_invalid), ShadowToast.getTextOfLatestToast())
        assertNull(UserData.getPhoneNumber(context, false))

        // A 401 goes back to the introduction with the expired toast.
        AskSmsCodeCallback(phoneStep.presenter!!).onResponse(call, refusal(401))
        step<IntroductionFragment>(activity)
        assertEquals(activity.getString(R.string.activation_common_error_expired), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusedSmsCodeValidationClearsTheDataAndStartsAgain() {
        val activity = start()
        val (otp, _) = toOtp(activity, toPhoneNumber(activity), "99123456", phone)
        // The presenter is private, so it is read by reflection.
        val presenter = OtpFragment::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(otp) as OtpPresenterImpl
        // A 400 with this code shows the common error, returns to the introduction and clears the
        // number.
        ValidateOtpCallback(presenter).onResponse(call, refusal(400, "BUSI-MANAGE-3"))
        step<IntroductionFragment>(activity)
        assertEquals(activity.getString(R.string.activation_common_error), ShadowToast.getTextOfLatestToast())
        assertNull(UserData.getPhoneNumber(context, false))
    }

    @Test
    fun aJobseekerScansTheQrCodeHandedOverAndIsActivated() {
        val frenchPhone = "0033612345678"
        // A citizen with a number outside the default country.
        backend.citizens[frenchPhone] = BackendStandIn.Citizen(frenchPhone, "Marie", "Durand", "1985-02-03T00:00")
        start()
        // recreate() rebuilds the activity from its saved state.
        val activity = started.single().recreate().get() // the introduction as the system restores it
        toProfile(activity, ProfileChoice.JOBSEEKER)
        val qrCode = step<QRCodeFragment>(activity)
        // The QR step shows the jobseeker title.
        assertEquals(activity.getString(R.string.qrcode_title_jobseeker), text(qrCode, R.id.header_step_title))
        qrCode.barcodeResult(scanned(backend.issueJwt(frenchPhone)))
        val phoneStep = step<PhoneNumberFragment>(activity)
        // The dial code shows + 33, matching the 0033 number the scanned code was issued for.
        assertEquals("+ 33", phoneStep.requireView().findViewById<TextView>(R.id.phone_number_dial_code_tv).text.toString())
        val (otp, code) = toOtp(activity, phoneStep, "612345678", frenchPhone)
        codeBoxes(otp).codeView.setText(code)
        acceptTermsAndSetThePin(activity, "975310")
        // The wallet is created under that number.
        assertActivated(activity, frenchPhone, "975310")
    }

    @Test
    fun abandoningOnThePhoneNumberStepStartsTheNextActivationFromTheIntroduction() {
        val activity = start()
        toProfile(activity, ProfileChoice.JOBSEEKER)
        // This token is scanned, and later the back end must record its abort.
        val code = backend.issueJwt(phone)
        step<QRCodeFragment>(activity).barcodeResult(scanned(code))
        val phoneStep = step<PhoneNumberFragment>(activity)
        fun abandon(button: Int) {
            // The abort link shows a dialog, and the given button answers it.
            click(phoneStep.requireView().findViewById(R.id.phone_number_abort_activation))
            click(waitFor { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing } }.getButton(button))
        }
        // Declining keeps the same step, the activity and the PHONE_NUMBER_STEP state.
        abandon(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        assertEquals(phoneStep, step<PhoneNumberFragment>(activity))
        assertEquals(WalletState.PHONE_NUMBER_STEP, UserData.getWalletState(context))
        // Confirming finishes the activity, reports the token as aborted to the back end and
        // clears it.
        abandon(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
        waitFor { backend.abortedJwts.takeIf { code in it } }
        waitFor { UserData.takeIf { it.getActivationToken(context) == null } } // cleared after the wallet state
        assertEquals(WalletState.EMPTY, UserData.getWalletState(context))
        // A new activity starts again at the introduction.
        step<IntroductionFragment>(start())
    }

    @Test
    fun withoutAnNfcReaderTheCardIsNotOffered() {
        // Without a reader, posting PrerequisitesFinished goes straight to the choice, which
        // offers only the QR code and the kiosk.
        card.readerAttached = false
        val activity = start()
        step<IntroductionFragment>(activity)
        ActivationLiveDataBus.instance.post(PrerequisitesFinished())
        val titles = choose(activity)
        assertEquals(listOf(activity.getString(R.string.activation_choice_qrcode), activity.getString(R.string.activation_choice_kiosk)), titles)
        assertEquals(View.VISIBLE, step<ActivationChoiceFragment>(activity).requireView().findViewById<View>(R.id.activation_choice_no_nfc).visibility)
    }

    /** The ID-card step, once the wallet PIN is set. */
    private fun toPinCard(activity: ActivationActivity): ActivationPinCardFragment {
        // The state the earlier steps would leave is set directly, then PrePinCardFinished opens
        // the card step.
        UserData.pinCode = "246810"
        UserData.phoneNumber = "+37799123456"
        // The certificate ties the card to this phone on the back end.
        backend.knownCertificates[java.util.Base64.getEncoder().encodeToString(card.certificate.encoded)] = phone
        step<IntroductionFragment>(activity)
        ActivationLiveDataBus.instance.post(PrePinCardFinished())
        return step(activity)
    }

    /** The card PIN typed, then the card laid on the reader once the scan dialog asks for it. */
    private fun scan(pinCard: ActivationPinCardFragment, cardPin: String) {
        // The card is off the reader when the PIN is typed, so the scan dialog has to ask for it.
        card.setCard(false)
        typeInto(pinCard.requireView().findViewById(R.id.pin_card_component), cardPin, pinCard.requireView().findViewById(R.id.pin_card_button))
        // The card is laid only once the scan dialog is resumed.
        waitFor { pinCard.childFragmentManager.findFragmentByTag(ScanCardDialog::class.java.simpleName)?.takeIf { it.isResumed } }
        card.setCard(true)
    }

    @Test
    fun aWrongCardPinShowsTheTriesLeftAndABlockedOneTheHelp() {
        val activity = start()
        val pinCard = toPinCard(activity)
        scan(pinCard, "000000")
        val error = waitFor { (pinCard.childFragmentManager.findFragmentByTag(ErrorDialogFragment.TAG) as ErrorDialogFragment?)?.dialog as android.app.AlertDialog? }
        // A wrong PIN leaves 2 tries, shown in the error dialog, and no wallet is created.
        assertEquals(activity.getString(R.string.error_pin_card_number_of_attempt, 2), error.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(2, card.triesLeft)
        assertNull(backend.wallets[phone])
        click(error.getButton(DialogInterface.BUTTON_POSITIVE))

        // With no tries left, even the right PIN opens the help dialog and creates no wallet.
        card.triesLeft = 0
        scan(pinCard, "123456")
        waitFor { pinCard.childFragmentManager.findFragmentByTag("CommonHelpDialogFragment") }
        assertNull(backend.wallets[phone])
    }

    /** The QR-code step, from the choice of proof. */
    private fun toQrCode(activity: ActivationActivity): QRCodeFragment {
        // The QR code is offered to the resident profile.
        toProfile(activity, ProfileChoice.RESIDENT)
        choose(activity, R.string.activation_choice_qrcode)
        assertEquals(ActivationChoice.QRCODE, UserData.getActivationChoice(context))
        click(step<PreQRCodeFragment>(activity).requireView().findViewById(R.id.pre_qrcode_button_next))
        return step(activity)
    }

    /** What the scanner hands on once it has decoded a QR code. */
    private fun scanned(text: String) = BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)

    @Test
    fun aResidentWithAQrCodeIsActivated() {
        val activity = start()
        val jwt = backend.issueJwt(phone)
        // the code stays in view: the scanner decodes it on two frames, and it is taken once
        val scanner = toQrCode(activity).requireView().findViewById<com.journeyapps.barcodescanner.DecoratedBarcodeView>(R.id.qrcode_barcode_scanner).barcodeView
        // The scanner's private result callback is fed two decode-succeeded messages, as if two
        // frames held the code.
        val frames = org.robolectric.util.ReflectionHelpers.getField<android.os.Handler.Callback>(scanner, "resultCallback")
        repeat(2) { frames.handleMessage(android.os.Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, scanned(jwt))) }
        val phoneStep = step<PhoneNumberFragment>(activity)
        // Two frames led to a single scan request.
        assertEquals(1, backend.requests.count { it == "POST /api/jwt/scan" })
        assertEquals(jwt, UserData.getActivationToken(context))
        // The scan carried the messaging token to the back end.
        assertEquals(ShadowFirebaseMessaging.token, backend.jwtScans[phone])
        assertEquals(WalletState.PHONE_NUMBER_STEP, UserData.getWalletState(context))
        // The SMS code is asked for before the app is closed.
        toOtp(activity, phoneStep, "99123456", phone)

        // closed on the SMS-code step, the app opens on it again
        started.removeAt(0).pause().stop().destroy()
        // The first controller was taken out of started, so stop() tears down only this reopened
        // activity, which opens again on the SMS-code step.
        val reopened = start()
        val otp = step<OtpFragment>(reopened)
        // The code the back end sent is entered on the reopened step.
        codeBoxes(otp).codeView.setText(backend.smsSent[phone])
        // the PIN kept under the biometric key, as the user asked
        java.security.Security.insertProviderAt(SoftwareKeyStore(), 1)
        // finally removes the in-memory provider even if the checks fail.
        try {
            biometricsAvailable(context)
            acceptTermsAndSetThePin(reopened, "246810", secure = true)
            assertActivated(reopened, phone, "246810")
            assertTrue(UserData.hasBiometricPin(context))
        } finally {
            java.security.Security.removeProvider("AndroidKeyStore")
        }
        // One validation in all, across the close and reopen.
        assertEquals(1, validations())
    }

    @Test
    fun aForgedOrExpiredQrCodeShowsItsErrorAndIsNotKept() {
        val activity = start()
        val qrCode = toQrCode(activity)
        val invalid = activity.getString(R.string.qrcode_invalid)
        // The token's last six characters are replaced, so it is a forged code.
        qrCode.barcodeResult(scanned(backend.issueJwt(phone).dropLast(6) + "AAAAAA"))
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == invalid } }
        // The count is kept, so a second toast with the same text can be told apart.
        val shown = ShadowToast.shownToastCount()

        // the app reads an expired token's claims; the back end refuses it
        qrCode.barcodeResult(scanned(backend.issueJwt(phone, expiresInSeconds = -60)))
        // Waits for a toast newer than the first one.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { ShadowToast.shownToastCount() > shown && it == invalid } }
        // Neither code is kept, on the device or the back end, and the QR step stays.
        assertNull(UserData.getActivationToken(context))
        assertNull(backend.jwtScans[phone])
        step<QRCodeFragment>(activity)
    }
}

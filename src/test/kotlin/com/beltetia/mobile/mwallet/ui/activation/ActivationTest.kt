package com.beltetia.mobile.mwallet.ui.activation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.ui.codeboxes.CodeBoxes
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.model.ActivationChoice
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.ui.activation.choice.ActivationChoiceFragment
import com.beltetia.mobile.mwallet.ui.activation.event.ResetActivationEvent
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
import com.beltetia.mobile.walletcommon.ui.pin.PinCode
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
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import stubs.card.CardServerStandIn
import stubs.card.ShadowSCWSSystem
import com.fenlelia.scmapiembed.SCMEmbedEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSCWSSystem::class], instrumentedPackages = ["com.fenlelia.scmiddleware"])
class ActivationTest {

    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start()
    private val phone = "0037799123456"
    private val card = CardServerStandIn(pin = "1234").start()

    @Before
    fun fresh() {
        ShadowSCWSSystem.server = card
        com.fenlelia.cardsystem.CardSystem.init(context)
        UserData.clear()
        UserData.profileChoice = null
        UserData.activationChoice = null
        UserData.pinCode = null
        backend.citizens[phone] = BackendStandIn.Citizen(phone, "Jean", "Rainier", "1990-05-01T00:00")
    }

    @After
    fun stop() {
        SCMEmbedEnvironment.instance?.stopped = true
        SCMEmbedEnvironment.instance = null
        // each test's activity starts its own card system
        com.fenlelia.cardsystem.CardSystem::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        card.stop()
        ShadowSCWSSystem.server = null
        backend.stop()
    }

    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun start() = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()

    private fun root(activity: ActivationActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.activation_root) as ActivationRootFragment

    /** The step the activation shows, once it is the expected one. */
    private inline fun <reified T : Fragment> step(activity: ActivationActivity): T =
        waitFor { root(activity).childFragmentManager.fragments.lastOrNull { it is FeatureChildFragment } as? T }

    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Introduction, profile and prerequisites, up to the phone number. */
    private fun toPhoneNumber(activity: ActivationActivity): PhoneNumberFragment {
        val introduction = step<IntroductionFragment>(activity)
        for (page in IntroductionStep.entries) {
            val pageFragment = waitFor {
                introduction.childFragmentManager.fragments.firstOrNull { (it.arguments?.getSerializable("step_key") == page) && it.view != null } as IntroductionStepFragment?
            }
            click(pageFragment.requireView().findViewById(R.id.introduction_step_next_btn))
        }
        val profile = step<ProfileChoiceFragment>(activity)
        val list = profile.requireView().findViewById<RecyclerView>(R.id.profile_choice_list)
        waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.profile_choice_item).performClick()
        assertEquals(ProfileChoice.MONEGASQUE, UserData.getProfileChoice(context))
        click(step<PrerequisitesFragment>(activity).requireView().findViewById(R.id.prerequisites_button_next))
        return step(activity)
    }

    private fun typeInto(view: PinCode, code: String, button: View) {
        view.setPin(code)
        shadowOf(Looper.getMainLooper()).idle()
        click(button)
    }

    @Test
    fun aNewUserGoesFromTheIntroductionToTheChoiceOfProof() {
        val activity = start()
        val phoneStep = toPhoneNumber(activity)
        val next = phoneStep.requireView().findViewById<TextView>(R.id.phone_number_next_acb)
        val number = phoneStep.requireView().findViewById<TextView>(R.id.phone_number_et)
        number.text = "12"
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(next.isEnabled)
        number.text = "99123456"
        shadowOf(Looper.getMainLooper()).idle()
        click(next)

        val otp = step<OtpFragment>(activity)
        val code = waitFor { backend.smsSent[phone] }
        val boxes = otp.requireView().findViewById<CodeBoxes>(R.id.otp_phone_codeboxes)
        boxes.codeView.setText("000000".takeIf { it != code } ?: "111111")
        waitFor { boxes.errorHolder.errorView.takeIf { it.visibility == View.VISIBLE } }
        boxes.codeView.setText(code)

        val tos = step<TermsOfServiceFragment>(activity)
        tos.requireView().findViewById<TextView>(R.id.tos_check_box).performClick()
        click(tos.requireView().findViewById(R.id.tos_button_acb))

        val pinStep = step<PinWalletFragment>(activity)
        val pin = pinStep.requireView().findViewById<PinCode>(R.id.pin_code_component)
        val validate = pinStep.requireView().findViewById<View>(R.id.pin_code_button)
        typeInto(pin, "246810", validate)
        typeInto(pin, "135790", validate)
        assertEquals(activity.getString(R.string.activation_create_pwd_mismatch), pinStep.requireView().findViewById<TextView>(R.id.pin_error).text.toString())
        typeInto(pin, "246810", validate)
        assertEquals("246810", UserData.pinCode)
        // "secure the app with biometrics?": not now
        val secure = waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog? }
        click(secure.getButton(android.content.DialogInterface.BUTTON_NEGATIVE))

        val choice = step<ActivationChoiceFragment>(activity)
        val choices = choice.requireView().findViewById<RecyclerView>(R.id.activation_choice_list)
        val nfcRow = (0 until choices.adapter!!.itemCount).map { waitFor { choices.findViewHolderForAdapterPosition(it) } }
            .first { it.itemView.findViewById<TextView>(R.id.activation_choice_item_title).text == activity.getString(R.string.activation_choice_nfc) }
        click(nfcRow.itemView.findViewById(R.id.activation_choice_item_ll))
        assertEquals(ActivationChoice.NFC, UserData.getActivationChoice(context))
        step<PrePinCardFragment>(activity)
    }

    @Test
    fun theKioskStepGoesOnOnceTheBackEndHasThePin() {
        UserData.setWalletState(context, WalletState.KIOSK_STEP)
        INPersistentData.save("ud.i", "kiosk-code", context, "ud.a")
        backend.kioskActivations["kiosk-code"] = phone to "WALLET_PIN_DEFINED"
        val activity = start()
        step<KioskFragment>(activity)
        waitFor { UserData.getWalletState(context).takeIf { it == WalletState.FINALIZE_ACTIVATION } }
    }

    @Test
    fun aResetStartsTheActivationAgain() {
        val activity = start()
        toPhoneNumber(activity)
        ActivationLiveDataBus.instance.post(ResetActivationEvent())
        step<IntroductionFragment>(activity)
    }
}

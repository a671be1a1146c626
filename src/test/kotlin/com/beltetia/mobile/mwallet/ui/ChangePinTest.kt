/*
 * Robolectric tests of changing the wallet PIN, each starting from a wallet just activated on the
 * back end. openWithCurrentPin builds the change-PIN activity, enters the current PIN in the
 * dialog the root fragment shows, and waits until the new-PIN fragment has its presenter. Only
 * after that does type enter each code, first the new PIN and then its confirmation.
 * containerKeyAnswer sends a PIN straight to the back end's container-key call. The tests use it
 * to check which PIN the back end accepts after the screen has run.
 */
package com.beltetia.mobile.mwallet.ui

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyRequest
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyService
import com.beltetia.mobile.mwallet.ui.changepinnwallet.ChangePinWalletActivity
import com.beltetia.mobile.mwallet.ui.changepinnwallet.ChangePinWalletRootFragment
import com.beltetia.mobile.mwallet.ui.changepinnwallet.new_.NewPinWalletFragment
import com.beltetia.mobile.mwallet.ui.common.pin.PinCodeDialog
import com.beltetia.mobile.mwallet.ui.main.MainActivity
import com.beltetia.mobile.walletcommon.ui.pin.PinCode
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class ChangePinTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance of the class for each test, so each test starts its own back
     * end; stop() shuts it down after the test.
     */
    private val backend = BackendStandIn().start()
    private val phone = "0037799123456"
    private val pin = "123456"
    /**
     * The fingerprint is computed the same way activateWallet computes it, so the container-key
     * requests below match the device the wallet was activated for.
     */
    private val fingerPrint = INPhoneFingerPrintManagerImpl().getFingerPrint(context)

    @Before
    fun activate() {
        // UserData is one global store, so it is cleared before the activation to drop values left
        // by the previous test.
        UserData.clear()
        activateWallet(context, backend, phone, pin)
    }

    @After
    fun stop() = backend.stop()

    /** The change-PIN screen once the current PIN has opened the container. */
    private fun openWithCurrentPin(intent: Intent = Intent(context, ChangePinWalletActivity::class.java)): ChangePinWalletActivity {
        // setup() takes the activity through create, start and resume, so its root fragment is
        // attached before the lookup below.
        val activity = Robolectric.buildActivity(ChangePinWalletActivity::class.java, intent).setup().get()
        val root = activity.supportFragmentManager.findFragmentById(R.id.change_pin_wallet_root) as ChangePinWalletRootFragment
        // The dialog appears asynchronously, so waitFor polls the root's child fragments until the
        // tag resolves and then enters the current PIN.
        waitFor { root.childFragmentManager.findFragmentByTag("PinCodeDialog") as PinCodeDialog? }.setPin(pin)
        // takeIf keeps the fragment only once its presenter is set, so the codes typed next have a
        // presenter to handle them.
        waitFor { (root.childFragmentManager.findFragmentByTag(ChangePinWalletRootFragment.NEW_PIN) as NewPinWalletFragment?)?.takeIf { it.presenter != null } }
        return activity
    }

    private fun type(activity: ChangePinWalletActivity, code: String) {
        activity.findViewById<PinCode>(R.id.pin_code_component).setPin(code)
        // The looper is idled after setting the code so the view reacts to it before the click,
        // and again after the click so its work is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<TextView>(R.id.pin_code_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun containerKeyAnswer(code: String): Int {
        // Built from the values the app sends: the fingerprint, the PIN under test, the phone
        // number and the hash of the container saved on this device.
        val request = ContainerKeyRequest(fingerPrint, code, phone, INContainerManagerImpl().getContainerHash(context))
        // Runs synchronously with execute() and returns only the HTTP status, e.g. 200 when the
        // back end accepts the PIN and 400 when it refuses it.
        return (Service.CONTAINER_KEY.instance.createApi(context, null) as ContainerKeyService).getContainerKey(request, null).execute().code()
    }

    @Test
    fun settingsOpenTheChangeAndTheNewPinReplacesTheOld() {
        // This test begins on the main screen, unlocked with the current PIN, to check that the
        // settings lead to the change-PIN activity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mainRoot = main.supportFragmentManager.findFragmentById(R.id.main_root) as com.beltetia.mobile.mwallet.ui.main.MainRootFragment
        waitFor { mainRoot.childFragmentManager.findFragmentByTag("PinCodeDialog") as PinCodeDialog? }.setPin(pin)
        waitFor { UserData.userInfo }
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.main_navigation_settings
        waitFor { main.findViewById<TextView?>(R.id.settings_change_password) }.performClick()
        // Under Robolectric the tap only records the intent, and that intent is then used to build
        // the change-PIN activity by hand.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChangePinWalletActivity::class.java.name, intent.component!!.className)

        val activity = openWithCurrentPin(intent)
        // The first entry moves to the confirmation step, whose title the next line checks; the
        // same code typed again confirms it.
        type(activity, "246810")
        assertEquals(activity.getString(R.string.activation_create_pwd_confirmation_title), activity.findViewById<TextView>(R.id.header_step_title).text.toString())
        type(activity, "246810")
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.new_pin_wallet_update_success) } }
        assertTrue(backend.requests.contains("POST /api/password"))
        // After the change the back end accepts the new PIN and refuses the old one.
        assertEquals(200, containerKeyAnswer("246810"))
        assertEquals(400, containerKeyAnswer(pin))
    }

    @Test
    fun aConfirmationThatDiffersOrNoCodeShowsItsError() {
        val activity = openWithCurrentPin()
        // The button is enabled by hand so an empty code can be submitted and its own error
        // message checked.
        activity.findViewById<TextView>(R.id.pin_code_button).isEnabled = true
        activity.findViewById<TextView>(R.id.pin_code_button).performClick()
        assertEquals(activity.getString(R.string.activation_create_pwd_empty), activity.findViewById<TextView>(R.id.pin_error).text.toString())
        type(activity, "246810")
        type(activity, "135790")
        assertEquals(activity.getString(R.string.activation_create_pwd_mismatch), activity.findViewById<TextView>(R.id.pin_error).text.toString())
        // Neither the empty code nor the mismatch reached the back end.
        assertTrue(!backend.requests.contains("POST /api/password"))
        // back from the confirmation returns to the first code
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.activation_create_pwd_title), activity.findViewById<TextView>(R.id.header_step_title).text.toString())
    }

    @Test
    fun theBackEndRefusalShowsItsMessageAndReportsDeletedData() {
        val activity = openWithCurrentPin()
        var event: Any? = null
        // The observer keeps the last event posted, which the waitFor below reads back.
        AppLiveDataBus.observeForever { event = it }
        UserData.phoneNumber = "+37799000000" // the back end no longer knows this user
        type(activity, "246810")
        type(activity, "246810")
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.common_data_has_been_deleted) } }
        waitFor { event as? WalletDeletedEvent }
        // After the refusal the screen returns to the step for the first code, and the old PIN
        // still opens the container.
        assertEquals(activity.getString(R.string.activation_create_pwd_title), activity.findViewById<TextView>(R.id.header_step_title).text.toString())
        assertEquals(200, containerKeyAnswer(pin))
    }
}

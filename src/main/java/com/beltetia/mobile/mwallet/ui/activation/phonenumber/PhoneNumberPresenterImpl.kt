/*
 * Holds the typed phone number and the chosen country, and drives the phone number screen from
 * them. updatePhoneNumber and setCountry store their input and then enable the next button from
 * isPhoneNumberValid. When the number is valid, updatePhoneNumber also rewrites the field in
 * national format. askSmsCode turns the pair into an E.164 number, saves it both persistently and
 * in UserData, shows progress and starts the SMS retriever. AskSmsCodeCallback reads view and
 * context from this presenter and calls resetActivation.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import android.content.Context
import android.util.Log
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.beltetia.mobile.incommon.model.Country
import com.beltetia.mobile.incommon.utils.LibPhoneNumberUtils
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.manager.ActivationManager
import com.beltetia.mobile.mwallet.manager.WalletManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ResetActivationEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * view and context are public because AskSmsCodeCallback reads them. view is nullable, and every
 * UI call goes through ?. so calls made after the view is cleared do nothing.
 */
class PhoneNumberPresenterImpl(
    var view: PhoneNumberFragment?,
    var context: Context,
    var fingerPrintManager: INPhoneFingerPrintManager,
    var walletManager: WalletManager,
    var activationManager: ActivationManager
) : PhoneNumberPresenter {

    /**
     * Both inputs start null, so validation fails until updatePhoneNumber and setCountry have each
     * given a non-blank value.
     */
    private var phoneNumber: String? = null
    @set:JvmName("storeCountry")
    var country: Country? = null

    override fun updatePhoneNumber(phoneNumber: String?) {
        // Copied to a local so the null check below smart-casts it for the whole block.
        val view = view
        this.phoneNumber = phoneNumber

        val isPhoneNumberValid = isPhoneNumberValid()

        if (isPhoneNumberValid && view != null) {
            // Reformat the typed number in the national format
            val selectionIndex = try {
                val phoneNumberUtil = LibPhoneNumberUtils.phoneNumberUtil
                phoneNumberUtil.format(
                    phoneNumberUtil.parse(
                        this.phoneNumber ?: "",
                        country?.iso2?.uppercase(Locale.getDefault()) ?: ""
                    ),
                    PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                )
            } catch (e: NumberParseException) {
                Log.e("LibPhoneNumberUtils", "number parse exception thrown")
                null
            } ?: ""

            // The view is the field's TextWatcher, so it is detached during setText and the
            // programmatic change does not reach it.
            view.binding!!.phoneNumberEt.removeTextChangedListener(view)
            view.binding!!.phoneNumberEt.setText(selectionIndex)
            view.binding!!.phoneNumberEt.addTextChangedListener(view)
            // Moves the cursor to the end of the reformatted text, whose length can differ from
            // what was typed.
            view.binding!!.phoneNumberEt.setSelection(selectionIndex.length)
        }


        // Runs on every change, so the button is disabled again as soon as the input stops being
        // valid.
        view?.setNextButtonEnabled(isPhoneNumberValid)
    }

    override fun askSmsCode() {

        val context = context

        // Uses an empty region when no country is set; any blank result skips the whole request.
        val e164phone = LibPhoneNumberUtils.toE164(
            phoneNumber ?: "",
            country?.iso2?.uppercase(Locale.getDefault()) ?: "")

        if (!e164phone.isNullOrBlank()) {
            // Saved before the request is sent; AskSmsCodeCallback clears it again through
            // UserData.clearPhoneNumber when the request fails.
            INPersistentData.save("ud.b", e164phone, context, "ud.a")
            UserData.phoneNumber = e164phone

            view?.setProgressVisible(true)

            // No code here hides the progress shown above.
            SmsRetriever.getClient(context).startSmsRetriever().addOnCompleteListener(AskSmsCodeListener(this))
        }
    }

    override fun resetActivation() {

        // Reached from AskSmsCodeCallback when the server reports an expired activation.
        walletManager.initialize(context)
        ActivationLiveDataBus.instance.post(ResetActivationEvent())
    }

    override fun setCountry(country: Country) {
        this.country = country
        view?.setDialCodeText(country.dialCode.toString())
        // Validity is re-evaluated because the same digits can be possible for one region and not
        // for another.
        view?.setNextButtonEnabled(isPhoneNumberValid())
    }

    /**
     * Blank input returns false without parsing. The first parse failure yields false. The second
     * check yields null on failure, which == true maps to false.
     */
    override fun isPhoneNumberValid(): Boolean {
        return !(phoneNumber.isNullOrBlank() || country?.iso2.isNullOrBlank()) &&
                (try {
                    val phoneNumberUtil = LibPhoneNumberUtils.phoneNumberUtil
                    phoneNumberUtil.isPossibleNumber(
                        phoneNumberUtil.parse(
                            phoneNumber ?: "",
                            country?.iso2?.uppercase(Locale.getDefault()) ?: ""
                        )
                    )
                } catch (e: NumberParseException) {
                    false
                }) &&
                (try {
                    val phoneNumberUtil = LibPhoneNumberUtils.phoneNumberUtil
                    phoneNumberUtil.isValidNumber(
                        phoneNumberUtil.parse(
                            phoneNumber ?: "",
                            country?.iso2?.uppercase(Locale.getDefault()) ?: ""
                        )
                    )
                } catch (e: NumberParseException) {
                    Log.e("LibPhoneNumberUtils", "number parse exception thrown")
                    null
                }) == true
    }

    /**
     * The progress toggles run in the caller's context and only the manager call runs on IO. A
     * missing id returns from withContext alone, so progress is still hidden afterwards.
     */
    override suspend fun abortActivation(){
        view?.setProgressVisible(true)
        withContext(Dispatchers.IO){
            val id = UserData.getActivationToken(context) ?: return@withContext
            activationManager.abortKioskActivation(id)
        }
        view?.setProgressVisible(false)
    }

    /**
     * Play services' phone-number hint: its picker is launched through the fragment's
     * intentSenderLauncher, and IntentSenderResultCallback puts the number picked into the field.
     */
    fun onPhoneNumberBySIM() {
        Identity.getSignInClient(context).getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest.builder().build())
            .addOnSuccessListener { view?.intentSenderLauncher?.launch(IntentSenderRequest.Builder(it).build()) }
    }
}

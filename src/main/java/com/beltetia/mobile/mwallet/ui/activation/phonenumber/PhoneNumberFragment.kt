/*
 * Runs the activation step where the user enters a phone number. It binds the layout's views by
 * hand and wires the click, focus, editor and text listeners. It also builds a
 * PhoneNumberPresenterImpl once, which receives the typed digits and the Next and SIM actions. The
 * presenter calls back through setDialCodeText, setNextButtonEnabled and setSimButtonEnabled,
 * which all use binding!!, so they must only run between onViewCreated and onDestroyView(), which clears
 * binding. The nested listener classes hold the fragment and pick their behaviour from integer
 * type constants in the companion object.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.walletcommon.ui.edittext.CustomAppCompatEditText
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.walletcommon.ui.header.Header
import com.beltetia.mobile.incommon.utils.CountryUtils
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.databinding.PhoneNumberFragmentBinding
import com.beltetia.mobile.mwallet.manager.impl.ActivationManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.WalletManagerImpl
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.phonenumber.searchcountry.SearchCountryDialog
import com.beltetia.mobile.mwallet.ui.activation.phonenumber.searchcountry.SearchCountryLiveDataBus
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mc.gouv.mconnect.R

/**
 * Activation step where the user enters a phone number.
 */
class PhoneNumberFragment : FeatureChildFragment(), PhoneNumberView, TextWatcher {

    /**
     * Built in onResume() only once a context is available. It stays null until then, so every call
     * through it uses ?. and does nothing before that point.
     */
    var presenter: PhoneNumberPresenterImpl? = null

    /* Dialog for choosing a country */
    var searchCountryDialog: SearchCountryDialog? = null
    /**
     * A single dialog instance serves both header buttons. It gets the phone-number help message,
     * a title and a close control once, when the fragment is constructed.
     */
    val helpDialog: CommonHelpDialog = CommonHelpDialog(null)
        .apply {
            setMessageRes(R.string.activation_phone_number_help)
            setTitleRes(R.string.activation_phone_number_title)
            enableClose()
        }
    /**
     * Registered in onViewCreated with IntentSenderResultCallback as the result handler, and null
     * before that.
     */
    var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    /* View binding */
    var binding: PhoneNumberFragmentBinding? = null

    /**
     * Pairs the country-search and abandonment buses with callbacks that hold this fragment.
     * getLiveDataObservers returns this map unchanged, so a new subscription means a new entry here.
     * The abandonment, posted as the activity finishes, aborts the scanned code and resets the
     * activation through the presenter, in its own scope so that it completes.
     */
    private val observers: Map<LiveDataBus<out Any?>, Observer<out Any?>> = mapOf(
        SearchCountryLiveDataBus.instance to SearchCountryCallback(this),
        AbandonActivationLiveDataBus.instance to Observer<Unit> {
            presenter?.let { CoroutineScope(Dispatchers.Main).launch { it.abortActivation() } }
        }
    )

    /**
     * Before inflating, looks up through childFragmentManager whatever is stored under SEARCH_COUNTRY_DIALOG_TAG,
     * the same tag the dial-code click shows the dialog with. The as? cast leaves the field null
     * when nothing, or something of another type, is found, and this field is what the open-dialog
     * check in PhoneNumberClickListener reads.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        searchCountryDialog =
            childFragmentManager.findFragmentByTag(SEARCH_COUNTRY_DIALOG_TAG) as? SearchCountryDialog

        // attachToRoot is false: the container only supplies layout parameters, and the caller
        // attaches the returned view.
        return inflater.inflate(
            R.layout.phone_number_fragment,
            container,
            false
        )
    }

    /**
     * Clears binding after the base call. From here on, the setters that use binding!! throw if
     * the presenter calls them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Builds the presenter the first time a context exists. It then shows the dial code of the
     * country already chosen, or picks a default from the user profile. Finally it enables or
     * hides the SIM button according to the SIM state.
     */
    override fun onResume() {
        super.onResume()

        val context = context

        // Guarded so that repeated calls keep the same presenter and the country it holds. Without
        // a context nothing is built, and both blocks below are skipped.
        if (presenter == null && context != null) {
            val phoneFingerPrintManager = INPhoneFingerPrintManagerImpl()
            val walletManager = WalletManagerImpl()
            val activationManager = ActivationManagerImpl(context)

            // The view and the three managers are handed to the constructor, so all of them are
            // in place before any presenter method below runs.
            presenter = PhoneNumberPresenterImpl(this, context, phoneFingerPrintManager, walletManager, activationManager)
        }

        // Local copy so the mutable property can be smart cast to non-null in the checks below.
        val presenter = presenter

        if (presenter != null) {
            val presenterContext = presenter.context
            // A country the presenter already holds takes priority over the profile default; only
            // its dial code is shown again.
            val selectedCountry = presenter.country

            // Check if a country is already selected
            if (selectedCountry != null) {
                // If a country is already selected, display its dial code
                presenter.view?.setDialCodeText(selectedCountry.dialCode.toString())
            } else {
                // Check user profile
                val profileChoice = UserData.getProfileChoice(presenterContext)

                // JOBSEEKER profiles default to the "fr" entry. Every other profile, including a
                // null choice, defaults to "mc".
                val country = if (profileChoice == ProfileChoice.JOBSEEKER) {
                    CountryUtils.findCountry(presenterContext, "fr")
                } else {
                    CountryUtils.findCountry(presenterContext, "mc")
                }

                // Display the country corresponding to the user profile
                if (country != null)
                    // When the lookup returns null, the presenter stays without a country, so the
                    // next call to onResume() tries the default again.
                    presenter.setCountry(country)
            }
        }

        if (presenter != null) {
            // Get the SIM state
            val telephonyManager =
                activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Any state other than SIM_STATE_READY, such as absent, locked or unknown, disables
            // the SIM button, which also hides it. The call goes through presenter.view, which was
            // set to this fragment when the presenter was built.
            val simCardStatus = telephonyManager.simState
            val view = presenter.view

            // If the sim card is ready, allow the sim button
            // Else, disable the sim button
            if (simCardStatus == TelephonyManager.SIM_STATE_READY) {
                view?.setSimButtonEnabled(true)
            } else {
                view?.setSimButtonEnabled(false)
            }
        }
    }

    /**
     * Forwards the input to the presenter once it holds more than one character.
     *
     * @param s editable object enclosing the input text
     */
    override fun afterTextChanged(s: Editable?) {
        // Only input of two or more characters reaches the presenter as a number. For example,
        // "06" is forwarded, while "0" or an empty field clears the presenter's number.
        presenter?.updatePhoneNumber(if ((s?.length ?: 0) > 1) s.toString() else null)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // No implementation is needed here
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // No implementation is needed here
    }

    /**
     * Builds the binding from the inflated tree before wiring any listener, because every listener
     * setup below goes through binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.let {

            /* Init UI component for binding; a missing view stops with its resource name */
            val missingView = { id: Int ->
                NullPointerException("Missing required view with ID: " + it.resources.getResourceName(id))
            }
            // Each required view is looked up by ID and throws with its resource name when absent.
            // The explanation, ll and title views are only checked for presence and are not kept.
            val header = ViewBindings.findChildViewById<Header>(it, R.id.activation_header)
                ?: throw missingView(R.id.activation_header)
            val phoneNumberAbortActivation =
                ViewBindings.findChildViewById<AppCompatTextView>(it, R.id.phone_number_abort_activation)
                    ?: throw missingView(R.id.phone_number_abort_activation)
            val phoneNumberBySim =
                ViewBindings.findChildViewById<AppCompatTextView>(it, R.id.phone_number_by_sim)
                    ?: throw missingView(R.id.phone_number_by_sim)
            val phoneNumberDialCode =
                ViewBindings.findChildViewById<AppCompatTextView>(it, R.id.phone_number_dial_code_tv)
                    ?: throw missingView(R.id.phone_number_dial_code_tv)
            val phoneNumberEt =
                ViewBindings.findChildViewById<CustomAppCompatEditText>(it, R.id.phone_number_et)
                    ?: throw missingView(R.id.phone_number_et)
            ViewBindings.findChildViewById<AppCompatTextView>(it, R.id.phone_number_explanation)
                ?: throw missingView(R.id.phone_number_explanation)
            ViewBindings.findChildViewById<LinearLayout>(it, R.id.phone_number_ll)
                ?: throw missingView(R.id.phone_number_ll)
            val phoneNumberNextAcb =
                ViewBindings.findChildViewById<AppCompatButton>(it, R.id.phone_number_next_acb)
                    ?: throw missingView(R.id.phone_number_next_acb)
            ViewBindings.findChildViewById<AppCompatTextView>(it, R.id.phone_number_title)
                ?: throw missingView(R.id.phone_number_title)
            // The root of the layout is a ConstraintLayout
            it as ConstraintLayout

            // Only the six views the code later touches are passed. binding is non-null from here
            // until onDestroyView().
            binding = PhoneNumberFragmentBinding(
                it,
                header,
                phoneNumberAbortActivation,
                phoneNumberBySim,
                phoneNumberDialCode,
                phoneNumberEt,
                phoneNumberNextAcb
            )

            /* Subscribe for entering the phone number, we pass in the phone numberEditText */

            // Add TextChangedListener to the phone number EditText
            binding?.phoneNumberEt?.addTextChangedListener(this)

            // Add OnFocusChangeListener to the phone number EditText
            binding?.phoneNumberEt?.onFocusChangeListener =
                PhoneNumberFocusListener(this)

            // Add OnEditorActionListener to the phone number EditText
            binding?.phoneNumberEt?.setOnEditorActionListener(
                PhoneNumberEditorActionListener(this)
            )

            // Add onPhoneNumberItemClick on the phone code button
            binding?.phoneNumberDialCodeTv?.setOnClickListener(
                PhoneNumberClickListener(this, CLICK_ON_PHONE_CODE)
            )

            // Add onPhoneNumberItemClick on the Next button
            binding?.phoneNumberNextAcb?.setOnClickListener(
                PhoneNumberClickListener(this, CLICK_ON_NEXT)
            )

            // Subscribe to click event
            binding?.phoneNumberBySim?.setOnClickListener(
                PhoneNumberClickListener(this, CLICK_ON_PHONE_NUMBER_BY_SIM)
            )

            // Listener on header for the help button
            binding?.header?.setHelpOnCLickListener(
                PhoneNumberInfoListener(PhoneNumberInfoListener.HELP, this)::onClick
            )
            // Listener on header for the title info button
            binding?.header?.setTitleInfoOnCLickListener(
                PhoneNumberInfoListener(PhoneNumberInfoListener.TITLE, this)
            )

            // The abort link opens a confirmation dialog. Its visibility is set just below from
            // the activation choice.
            binding?.phoneNumberAbortActivation?.setOnClickListener(
                PhoneNumberClickListener(this, CLICK_ON_PHONE_ABORT_ACTIVATION)
            )

            // Init UI & UI component according to where we are in the process
            context?.let { androidContext ->
                UserData.getActivationChoice(androidContext)?.let { activationChoice ->
                    binding?.header?.setBackVisible(activationChoice.backEnablePhoneStep)
                    // Back navigation, the step title and the abort link's visibility all come
                    // from the stored activation choice. With no context or no choice, the
                    // layout's own values stay.
                    binding?.header?.setProcessTitle(activationChoice.titleStepRessourceId)
                    binding?.phoneNumberAbortActivation?.visibility = activationChoice.abortActivationVisibility
                }
            }

            // Registered during onViewCreated, before the fragment is started, which is when the
            // Activity Result API expects registration to happen.
            intentSenderLauncher = registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult(),
                IntentSenderResultCallback(this)
            )
        }
    }

    /**
     * Returns the map built at construction, so every call hands out the same observer instances.
     */
    override fun getLiveDataObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>> {
        return observers
    }

    /**
     * Tells whether going back is enabled at the phone step; finishes the activity when it is not.
     *
     * @return the back setting of the activation choice, true when unknown
     */
    override fun isFeatureEnabled(): Boolean {
        // The presenter is only built in onResume(), so any earlier call returns true without reading
        // the activation choice or finishing the activity.
        return activity?.let { activity ->
            presenter?.let {
                UserData.getActivationChoice(activity)?.backEnablePhoneStep.also { enabled ->
                    if (enabled == false) activity.finish()
                }
            }
        } ?: true
    }

    /**
     * Hide the keyboard
     *
     * @param view view whose window token is used
     */
    fun hideKeyboard(view: View) {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            view.windowToken, 0
        )
    }

    companion object {
        /**
         * The same tag is used to show the search dialog and to find it again in onCreateView, so
         * both uses must stay identical.
         */
        private const val SEARCH_COUNTRY_DIALOG_TAG = "SearchCoutryFragment"
        /**
         * Type codes for PhoneNumberClickListener. Each button gets a distinct value, and a value
         * not listed in its when does nothing.
         */
        private const val CLICK_ON_PHONE_CODE = 3
        private const val CLICK_ON_NEXT = 2
        private const val CLICK_ON_PHONE_NUMBER_BY_SIM = 1
        private const val CLICK_ON_PHONE_ABORT_ACTIVATION = 0
    }

    /**
     * Click listener for the buttons of the screen, chosen by type
     *
     */
    internal class PhoneNumberClickListener(
        private val activity: PhoneNumberFragment,
        private val type: Int
    ) :
        View.OnClickListener {
        /**
         * Chooses the action from the type fixed at construction, so one class serves all four
         * buttons.
         */
        override fun onClick(v: View) {
            when (type) {
                CLICK_ON_PHONE_ABORT_ACTIVATION -> {

                    // When OK is pressed, the callback finishes the host activity and then posts
                    // Unit on AbandonActivationLiveDataBus, in that order.
                    val dialog = AbortRegistrationDialog()
                    dialog.setAbortRegistrationDialogCallback(object : AbortRegistrationDialog.AbortRegistrationDialogCallback {

                        override fun onOkClick() {
                            activity.activity?.finish()
                            AbandonActivationLiveDataBus.instance.set(Unit)
                        }
                    })
                    dialog.show(activity.childFragmentManager, AbortRegistrationDialog.TAG)
                }

                CLICK_ON_PHONE_CODE -> {
                    // Returns early while a search dialog exists and still has its dialog, so
                    // repeated taps do not stack a second one. A dialog whose dialog is null is
                    // replaced by a new one.
                    if (activity.searchCountryDialog != null && activity.searchCountryDialog?.dialog != null) {
                        return
                    }

                    activity.searchCountryDialog = SearchCountryDialog()
                    activity.searchCountryDialog?.show(
                        activity.childFragmentManager,
                        SEARCH_COUNTRY_DIALOG_TAG
                    )
                }
                CLICK_ON_NEXT -> {
                    // Hides the keyboard with the Next button's window token before the presenter
                    // handles the click.
                    activity.hideKeyboard(activity.binding?.phoneNumberNextAcb!!)
                    activity.presenter?.askSmsCode()
                }
                // The SIM action is handled entirely by the presenter; if the presenter has not
                // been built yet, the tap does nothing.
                CLICK_ON_PHONE_NUMBER_BY_SIM -> activity.presenter?.onPhoneNumberBySIM()
            }
        }
    }

    /**
     * Listener for the keyboard
     *
     * Hides the keyboard when the phone number field loses focus
     */
    internal class PhoneNumberFocusListener(private val activity: PhoneNumberFragment) :
        View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Only losing focus hides the keyboard; gaining focus leaves the keyboard as the
            // system shows it.
            if (!hasFocus) activity.hideKeyboard(activity.binding?.phoneNumberEt!!)
        }
    }

    /**
     * Listener for the editor
     *
     * Listens for the action on the keyboard and hides the keyboard
     */
    internal class PhoneNumberEditorActionListener
    (private val activity: PhoneNumberFragment) : TextView.OnEditorActionListener {

        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Consumes only the Done action by returning true. Other actions return false, so
            // their default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity.hideKeyboard(activity.binding?.phoneNumberEt!!)
                return true
            }
            return false
        }
    }

    /**
     * Listener for the info dialog
     *
     */
    internal class PhoneNumberInfoListener(
        private val id: Int,
        private val activity: PhoneNumberFragment
    ) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // HELP and TITLE both open the same helpDialog under the same tag; any other
            // id does nothing.
            if (id == HELP) {
                activity.helpDialog.show(activity.childFragmentManager, "HelpDialog")
            } else if (id == TITLE) {
                activity.helpDialog.show(activity.childFragmentManager, "HelpDialog")
            }
        }

        companion object {
            const val HELP = 0
            const val TITLE = 1
        }
    }

    /**
     * Uses binding!!, so it throws when called before onViewCreated or after onDestroyView().
     */
    fun setNextButtonEnabled(enable: Boolean) {
        binding!!.phoneNumberNextAcb.isEnabled = enable
    }

    /**
     * Disabling also sets the button to GONE, but enabling never restores visibility, so once
     * hidden it stays hidden for the life of this view.
     */
    fun setSimButtonEnabled(enable: Boolean) {
        binding!!.phoneNumberBySim.isEnabled = enable

        if (!enable) {
            binding!!.phoneNumberBySim.visibility = View.GONE
        }
    }

    /**
     * Displays the dial code prefixed by a plus sign
     *
     * @param dialCode dial code of the selected country
     */
    fun setDialCodeText(dialCode: String) {
        // For example, a dial code of "377" is shown as "+ 377", with a space after the plus sign.
        binding!!.phoneNumberDialCodeTv.text = "+ $dialCode"
    }
}

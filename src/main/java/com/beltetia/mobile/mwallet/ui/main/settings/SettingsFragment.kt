/*
 * Drives the settings screen: buttons either navigate elsewhere or open a PIN dialog, and the
 * chosen action is stored as the presenter's process before the dialog is shown. When the PIN is
 * decrypted, onPinDecrypted reads that process to decide whether to start password-based deletion,
 * enable biometrics or secure the PIN in a file. A lifecycle observer on each PIN dialog asks the
 * presenter to check biometrics when the dialog starts, and closes the confirmation dialogs when
 * it stops. The presenter is created in onResume, so until the fragment first resumes with a
 * context it is null and every presenter call is skipped.
 */
package com.beltetia.mobile.mwallet.ui.main.settings

import callbacks.PinCodeObserver

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.material.textfield.TextInputEditText
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.ui.pin.PinCodeLiveDataBus
import com.beltetia.mobile.mwallet.databinding.SettingsFragmentBinding
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.common.container.ContainerFragment
import com.beltetia.mobile.mwallet.ui.changepinnwallet.ChangePinWalletActivity
import com.beltetia.mobile.mwallet.ui.common.pin.PinCodeDialog

import mc.gouv.mconnect.R

@Suppress("DEPRECATION")
class SettingsFragment : FeatureChildFragment(), SettingsView {


    /**
     * Built lazily in onResume and kept for the fragment's lifetime; its process field is the
     * shared state that links a button press to the later PIN result.
     */
    private var presenter: SettingsPresenterImpl? = null

    /**
     * These confirmation dialogs are built once in onViewCreated and survive view recreation,
     * because the null checks there skip rebuilding them.
     */
    private var deleteDialog : AlertDialog? = null
    private var disableBioDialog : AlertDialog? = null
    /**
     * Only one PIN dialog is tracked at a time; each new flow hides the previous one before
     * replacing this reference.
     */
    private var pinCodeDialog: PinCodeDialog? = null

    /**
     * Valid only between onViewCreated and onDestroyView; it is cleared there so the destroyed
     * view hierarchy is not held.
     */
    private var binding: SettingsFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the binding is created from this view in
        // onViewCreated.
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // If context is null here, the presenter stays null until a later resume.
        if (this.presenter == null) {
            this.presenter = this.context?.let { SettingsPresenterImpl(this, it) }
        }

        // Closes any confirmation dialog left open from before the pause.
        dismissDialogs()
    }

    override fun onPause() {
        super.onPause()

        PinCodeLiveDataBus.removeObserver(this.pinCodeLiveDataObserver)

        // Detach and reset the PIN dialog that is still attached when leaving the screen
        val dialog = this.pinCodeDialog
        // Only a dialog still added to a fragment manager is touched, and removing the observer
        // first keeps the dialog's stop event from reaching this fragment.
        if (dialog != null && dialog.isAdded) {
            dialog.lifecycle.removeObserver(this.pinCodeDialogObserver)
            dialog.disablePin()
            dialog.deletePin()
            dialog.resetPinView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.binding = SettingsFragmentBinding.bind(view)
        this.binding?.settingsDeleteWallet?.setOnClickListener {
            // Click listeners run on the main thread, so runOnUiThread runs the hide block at once
            // and the old dialog is gone before the field is replaced.
            hidePinCodeDialog()

            this.pinCodeDialog = null
            this.pinCodeDialog = PinCodeDialog.newInstance(R.string.pin_code_title, R.string.pin_code_explantion, false)

            // Set before show so that onPinDecrypted, which branches on process, starts the
            // password-based deletion.
            this.presenter?.process = SettingsProcess.DELETION

            this.pinCodeDialog?.let {
                it.lifecycle.addObserver(this.pinCodeDialogObserver)
                it.show(this.requireActivity().supportFragmentManager, "dialog")
            }
        }

        this.binding?.settingsChangePassword?.setOnClickListener {
            this.navigate(R.id.uc_navigation_change_pin)
        }

        this.binding?.settingsManageProfile?.setOnClickListener {
            this.navigate(R.id.uc_navigation_manage_profile)
        }

        this.binding?.settingsLockApp?.setOnClickListener {
            hidePinCodeDialog()
            this.pinCodeDialog = null

            this.pinCodeDialog = PinCodeDialog.newInstance(R.string.pin_code_title, R.string.pin_code_explantion, false, true)

            // SECURE makes onPinDecrypted pass the PIN to securePinInFile.
            this.presenter?.process = SettingsProcess.SECURE

            this.pinCodeDialog?.let {
                it.lifecycle.addObserver(this.pinCodeDialogObserver)
                it.show(this.requireActivity().supportFragmentManager, "dialog")
            }

        }

        this.binding?.settingsContactSupportPhone?.setOnClickListener {
            this.navigate(R.id.uc_navigation_contact_support)
        }

        this.binding?.settingsContactSupportEmail?.setOnClickListener {
            this.navigate(R.id.uc_navigation_contact_support)
        }

        this.binding?.settingsTermsOfService?.setOnClickListener {
            this.navigate(R.id.uc_navigation_terms_of_service)
        }

        // The version text is inserted as a format argument; with no context, the label is set to
        // null.
        val version = this.context?.getString(R.string.version, "2.1.20")
        this.binding?.settingsVersion?.text = version

        if (this.deleteDialog == null) {

            // OK closes the current PIN dialog and opens a new one with process DELETE_DEFINITIVE;
            // onPinDecrypted reaches its empty else branch for that value.
            this.deleteDialog = AlertDialog.Builder(this.context)
                .setTitle(R.string.settings_delete_confirmation_title)
                .setMessage(R.string.settings_delete_confirmation_message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    PinCodeLiveDataBus.removeObserver(this.pinCodeLiveDataObserver)

                    hidePinCodeDialog()
                    this.pinCodeDialog = null

                    this.pinCodeDialog = PinCodeDialog.newInstance(R.string.pin_code_title, R.string.pin_code_explantion, false, true)

                    this.presenter?.process = SettingsProcess.DELETE_DEFINITIVE

                    this.pinCodeDialog?.let {
                        it.lifecycle.addObserver(this.pinCodeDialogObserver)
                        it.show(this.requireActivity().supportFragmentManager, "dialog")
                    }
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> }
                .create()

        }

        if (this.disableBioDialog == null) {
            // Same flow as the delete confirmation, but it records DISABLE_BIO, which
            // onPinDecrypted also passes over.
            this.disableBioDialog = AlertDialog.Builder(this.context)
                .setTitle(R.string.settings_delete_confirmation_title)
                .setMessage(R.string.settings_disable_bio_confirmation_message)
                .setPositiveButton(android.R.string.ok){ _, _ ->
                    PinCodeLiveDataBus.removeObserver(this.pinCodeLiveDataObserver)

                    hidePinCodeDialog()
                    this.pinCodeDialog = null

                    this.pinCodeDialog = PinCodeDialog.newInstance(R.string.pin_code_title, R.string.pin_code_explantion, false, true)

                    this.presenter?.process = SettingsProcess.DISABLE_BIO

                    this.pinCodeDialog?.let {
                        it.lifecycle.addObserver(this.pinCodeDialogObserver)
                        it.show(this.requireActivity().supportFragmentManager, "dialog")
                    }
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> }
                .setOnCancelListener {
                    // Cancelling by back press or an outside touch re-checks the switch, which
                    // re-enters the change listener with isChecked true and so resets process to
                    // null.
                    this.binding?.settingsBio?.isChecked = true
                }
                .setCancelable(true)
                .create()
        }

        this.context?.let { this.binding?.settingsBio?.isChecked = UserData.hasBiometricPin(it) }

        // Turning the switch off records ENABLE_BIO and asks for confirmation; turning it on
        // clears any pending process.
        this.binding?.settingsBio?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                this.presenter?.process = null
            } else {
                this.presenter?.process = SettingsProcess.ENABLE_BIO

                this.disableBioDialog?.show()

            }
        }


    }


    /**
     * Attached to every PIN dialog shown from this screen and detached in onPause.
     */
    private val pinCodeDialogObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onPinCodeDialogResume() {
            // The typed PIN reaches onPinDecrypted through this observer while a PIN dialog shows
            PinCodeLiveDataBus.removeObserver(this@SettingsFragment.pinCodeLiveDataObserver)
            PinCodeLiveDataBus.observeForever(this@SettingsFragment.pinCodeLiveDataObserver)

            val presenter = this@SettingsFragment.presenter
            val pinCodeDialog = this@SettingsFragment.pinCodeDialog

            if (presenter != null && pinCodeDialog != null) {
                // Both references are read when the event fires, so the check runs against
                // whichever dialog is current.
                presenter.checkBiometric(pinCodeDialog)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onPinCodeDialogStop() {
            // Closes the confirmation dialogs once the PIN dialog is no longer visible.
            dismissDialogs()
        }
    }

    /**
     * Removed from PinCodeLiveDataBus in onPause and before each confirmed PIN flow.
     */
    private val pinCodeLiveDataObserver = PinCodeObserver(this)

    /**
     * Each view callback below posts its work to the main thread so callers on any thread can use
     * it; when the fragment has no activity, the update is dropped.
     */
    override fun clearPassword() {
        this.activity?.runOnUiThread {
            this.view?.let { view ->
                if (!this.isAdded) return@let
                // A detached fragment skips the reset; the field is found by id rather than
                // through the binding.
                view.findViewById<TextInputEditText>(R.id.settings_password)?.setText("")
            }
        }
    }

    override fun showBiometricError() {
        this.activity?.runOnUiThread {
            this.showStringRes(R.string.biometric_error)
        }
    }

    override fun showErrorMessage(messageRes: Int) {
        this.activity?.runOnUiThread {
            this.showStringRes(messageRes)
        }
    }

    override fun showAttemptsLeft(attemptsLeft: String) {
        this.activity?.runOnUiThread {
            // attemptsLeft is already text and is inserted as the format argument.
            val formattedMessage = this.getString(R.string.error_password_attempts_left, attemptsLeft)
            this.showString(formattedMessage)
        }
    }

    override fun onPinDecrypted(pin: String) {
        this.activity?.runOnUiThread {
            // Only DELETION, ENABLE_BIO, SECURE and DISABLE_BIO act on the PIN; null and
            // DELETE_DEFINITIVE do nothing here.
            when(this.presenter?.process) {
                SettingsProcess.DELETION -> {
                    val args = Bundle()
                    // The PIN reaches changePassword inside a Bundle under the
                    // ContainerFragment.PASSWORD key.
                    args.putString(ContainerFragment.PASSWORD, pin)

                    this.presenter?.changePassword(
                        args, SettingsProcess.DELETION
                    )
                }
                SettingsProcess.ENABLE_BIO -> {
                    // dismissDialogs runs right after this call, without waiting for the outcome
                    // of enableBiometric.
                    this.presenter?.enableBiometric(this.requireActivity(), pin)
                    dismissDialogs()
                }
                SettingsProcess.SECURE -> this.presenter?.securePinInFile(pin)
                SettingsProcess.DISABLE_BIO -> this.presenter?.disableBiometric()
                else -> {}
            }
        }
    }

    /**
     * Not cancellable, so it closes only through OK, which also closes the confirmation dialogs.
     */
    fun showInfoDialog(titleRes: Int, messageRes: Int) {
        this.activity?.runOnUiThread {
            AlertDialog.Builder(this.requireContext())
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    dismissDialogs()
                }
                .setCancelable(false)
                .create()
                .show()
        }
    }

    /**
     * The field is cleared inside the posted block after the dismissal, so it is null once the block
     * has run.
     */
    fun hidePinCodeDialog() {
        this.activity?.runOnUiThread {
            this.pinCodeDialog?.dismissAllowingStateLoss()
            this.pinCodeDialog = null
        }
    }

    /**
     * Shows a message as a short toast.
     */
    private fun showString(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens the screen or page behind a settings link.
     */
    private fun navigate(destination: Int) {
        val context = this.context ?: return
        val url = when (destination) {
            R.id.uc_navigation_change_pin -> return startActivity(Intent(context, ChangePinWalletActivity::class.java))
            R.id.uc_navigation_manage_profile -> R.string.url_manage_profile
            R.id.uc_navigation_contact_support -> R.string.url_contact_support
            else -> R.string.url_terms_of_service
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))))
        } catch (e: ActivityNotFoundException) {
            showStringRes(R.string.error_no_browser)
        }
    }

    /**
     * Each dialog is dismissed only when it is showing; a dialog not yet built is skipped by the
     * safe call.
     */
    fun dismissDialogs() {
        this.activity?.runOnUiThread {
            if (this.deleteDialog?.isShowing == true) {
                this.deleteDialog?.dismiss()
            }

            if (this.disableBioDialog?.isShowing == true) {
                this.disableBioDialog?.dismiss()
            }
        }
    }
}

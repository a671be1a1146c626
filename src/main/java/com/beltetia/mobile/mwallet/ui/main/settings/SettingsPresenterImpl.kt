/*
 * Extends the unlock-container presenter with settings state: the process field that the fragment
 * sets before each PIN dialog and reads back once the PIN is decrypted. It builds a revocation API
 * client at construction and answers biometry enabling results by closing the fragment's PIN
 * dialog and confirmation dialogs.
 */
package com.beltetia.mobile.mwallet.ui.main.settings

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.common.container.ContainerFragment
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView

import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.revocation.RevocationService
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenterImpl

import mc.gouv.mconnect.R

@Suppress("DEPRECATION")
class SettingsPresenterImpl(
    val view: SettingsFragment?,
    context: Context
) : UnlockContainerPresenterImpl(view as UnlockContainerView, context), SettingsPresenter,
    BiometryManager.BiometryEnableCallback {

    var process: SettingsProcess? = null

    val revocationService =
        Service.REVOCATION.instance.createApi(context,
            15L
        ) as RevocationService

    /**
     * Checks the PIN with the back end, opens the container with the key it gives and signs in
     * with the wallet's certificate; ContainerUnlockedCallback then revokes the wallet.
     */
    fun changePassword(args: Bundle, process: SettingsProcess) {
        val pin = args.getString(ContainerFragment.PASSWORD) ?: return
        this.process = process
        signIn(pin, ContainerUnlockedCallback(this))
    }

    /**
     * Checks the PIN with the back end, then keeps it under the biometric key.
     */
    fun enableBiometric(activity: FragmentActivity, pin: String) {
        askForKey(pin) { key, _ ->
            activity.runOnUiThread {
                view?.setProgressVisible(false)
                val fragment = view ?: return@runOnUiThread
                if (key == null) return@runOnUiThread onError()
                BiometryManager.enableBiometry(BiometryManager(context), fragment, pin, this,
                    context.getString(R.string.app_name), context.getString(R.string.bio_auth_explanation),
                    context.getString(R.string.bio_auth_cancel))
            }
        }
    }

    fun securePinInFile(pin: String) {
        view?.activity?.let { enableBiometric(it, pin) }
    }

    /**
     * Forgets the PIN kept under the biometric key.
     */
    fun disableBiometric() {
        UserData.clearBiometricPin(context)
        UserData.clearBiometricIv(context)
        this.view?.hidePinCodeDialog()
        this.view?.dismissDialogs()
    }

    /**
     * Success and error differ only in the message shown before both kinds of dialog are closed.
     */
    override fun onSuccess() {
        this.view?.showStringRes(R.string.secure_app_success)
        this.view?.hidePinCodeDialog()
        this.view?.dismissDialogs()
    }

    override fun onCancel() {
        this.view?.hidePinCodeDialog()
        this.view?.dismissDialogs()
    }

    override fun onError() {
        this.view?.showStringRes(R.string.secure_app_failed)
        this.view?.hidePinCodeDialog()
        this.view?.dismissDialogs()
    }
}

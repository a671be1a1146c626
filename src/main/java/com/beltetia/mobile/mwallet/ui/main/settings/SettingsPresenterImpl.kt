/*
 * Extends the unlock-container presenter with settings state: the process field that the fragment
 * sets before each PIN dialog and reads back once the PIN is decrypted. It builds a revocation API
 * client at construction and answers biometry enabling results by closing the fragment's PIN
 * dialog and confirmation dialogs.
 */
package com.beltetia.mobile.mwallet.ui.main.settings

import android.content.Context

import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.revocation.RevocationService
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenterImpl

import mc.gouv.mconnect.R

@Suppress("DEPRECATION")
class SettingsPresenterImpl(
    val view: SettingsFragment?,
    context: Context
) : UnlockContainerPresenterImpl(view, context), SettingsPresenter,
    BiometryManager.BiometryEnableCallback {

    var process: SettingsProcess? = null

    val revocationService =
        Service.REVOCATION.factory.createApi(context,
            15L
        ) as RevocationService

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

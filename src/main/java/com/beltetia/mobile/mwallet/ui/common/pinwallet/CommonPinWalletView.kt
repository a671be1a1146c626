/*
 * View contract for PIN and wallet screens. On top of the activation callbacks, it reports PIN
 * validation results, setup completion, error messages by string resource, and which biometry and
 * PIN actions to show.
 */
package com.beltetia.mobile.mwallet.ui.common.pinwallet

import androidx.annotation.StringRes
import com.beltetia.mobile.incommon.ui.BaseView
import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationView

interface CommonPinWalletView : BaseView, QRCodeActivationView {
    fun showErrorMessage(@StringRes messageId: Int)
    fun onPinCodeValid()
    fun onPinCodeInvalid()
    fun onSetupFinished()
    fun setActionsVisible(isBiometryVisible: Boolean, isPinVisible: Boolean)
}

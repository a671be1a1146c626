/*
 * View contract for PIN and wallet screens. On top of the activation callbacks, it reports PIN
 * error messages by string resource, the confirmation step, the criteria panel, clearing and
 * enabling the code input, and the button state.
 */
package com.beltetia.mobile.mwallet.ui.common.pinwallet

import androidx.annotation.StringRes
import com.beltetia.mobile.incommon.ui.BaseView
import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationView

interface CommonPinWalletView : BaseView, QRCodeActivationView {
    fun showErrorMessage(@StringRes messageId: Int)
    fun showConfirmStep()
    fun configureActions(checkStep: Boolean, toggledCloseAction: Boolean)
    fun clearCode()
    fun setButtonEnabled(enabled: Boolean)
    fun enableCode()
}

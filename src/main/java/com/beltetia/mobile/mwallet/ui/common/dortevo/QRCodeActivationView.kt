/*
 * Callbacks the activation presenter uses to report a wallet that is already registered, or any
 * other activation failure.
 */
package com.beltetia.mobile.mwallet.ui.common.dortevo

import com.beltetia.mobile.incommon.ui.BaseView

interface QRCodeActivationView : BaseView {
    fun showWalletExists(walletId: String?, walletName: String?)
    fun onActivationError()
}

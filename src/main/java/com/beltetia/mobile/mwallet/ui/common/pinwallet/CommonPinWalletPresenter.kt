/*
 * Defines the PIN and wallet presenter contract: a proceed step, enabling biometry with the
 * initial PIN, and an optional no-op resume hook on top of QR activation.
 */
package com.beltetia.mobile.mwallet.ui.common.pinwallet

import androidx.fragment.app.Fragment
import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationPresenter

interface CommonPinWalletPresenter : QRCodeActivationPresenter {
    fun proceed()

    fun enableBiometry(fragment: Fragment, initialPin: CharSequence)

    fun onResume() {}
}

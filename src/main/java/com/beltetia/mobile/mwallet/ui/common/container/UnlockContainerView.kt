/*
 * Declares the callbacks the unlock presenter uses to show PIN and API errors, hand back a
 * decrypted PIN and reset input.
 */
package com.beltetia.mobile.mwallet.ui.common.container

import androidx.annotation.StringRes

import com.beltetia.mobile.incommon.ui.BaseView

interface UnlockContainerView : BaseView {

	fun showErrorMessage(@StringRes messageRes: Int)

	fun showAttemptsLeft(message: String)

	fun onPinDecrypted(pin: String)

	fun showBiometricError()

	fun clearPassword()
}

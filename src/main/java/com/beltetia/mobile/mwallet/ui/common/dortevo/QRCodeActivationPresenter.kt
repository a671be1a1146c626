/*
 * Contract for starting activation. By default a PIN is required and the PIN code read beforehand
 * is kept.
 */
package com.beltetia.mobile.mwallet.ui.common.dortevo

interface QRCodeActivationPresenter {
    fun activate(isPinRequired: Boolean = true, keepPinCode: Boolean = true)
}

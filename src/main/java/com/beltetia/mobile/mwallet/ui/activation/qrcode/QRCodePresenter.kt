/*
 * Presenter contract for the QR code step, reusing SetTokenPresenter unchanged.
 */
package com.beltetia.mobile.mwallet.ui.activation.qrcode

import com.beltetia.mobile.mwallet.ui.activation.common.settoken.SetTokenPresenter

interface QRCodePresenter : SetTokenPresenter {

}

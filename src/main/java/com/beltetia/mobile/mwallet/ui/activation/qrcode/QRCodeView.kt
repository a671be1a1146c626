/*
 * View contract for the QR code screen, reusing SetTokenView unchanged.
 */
package com.beltetia.mobile.mwallet.ui.activation.qrcode

import com.beltetia.mobile.mwallet.ui.activation.common.settoken.SetTokenView

interface QRCodeView : SetTokenView {

}

package com.beltetia.mobile.mwallet.ui.activation.preqrcode

import com.beltetia.mobile.incommon.ui.BaseView

/**
 * View associated with [PreQRCodeFragment]
 */
interface PreQRCodeView : BaseView {

}

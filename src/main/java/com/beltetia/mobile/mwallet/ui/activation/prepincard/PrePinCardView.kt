package com.beltetia.mobile.mwallet.ui.activation.prepincard

import com.beltetia.mobile.incommon.ui.BaseView

/**
 * View associated with [PrePinCardFragment]
 */
interface PrePinCardView : BaseView {

}

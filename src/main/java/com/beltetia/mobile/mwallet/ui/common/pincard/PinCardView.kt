/*
 * Marker view interface that adds nothing beyond BaseView.
 */
package com.beltetia.mobile.mwallet.ui.common.pincard

import com.beltetia.mobile.incommon.ui.BaseView

interface PinCardView : BaseView {

}

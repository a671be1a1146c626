/*
 * Marker contract for the home screen that adds nothing to BaseView.
 */
package com.beltetia.mobile.mwallet.ui.main.home

import com.beltetia.mobile.incommon.ui.BaseView

interface HomeView : BaseView {
}

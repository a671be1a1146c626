package com.beltetia.mobile.mwallet.ui.activation.prerequisites

import com.beltetia.mobile.incommon.ui.BaseView

/**
 * View associated with [PrerequisitesFragment]
 */
interface PrerequisitesView : BaseView {

}

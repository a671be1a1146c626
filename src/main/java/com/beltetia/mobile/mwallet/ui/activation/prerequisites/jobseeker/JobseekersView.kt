/*
 * View contract for the jobseeker screen, adding nothing to BaseView.
 */
package com.beltetia.mobile.mwallet.ui.activation.prerequisites.jobseeker

import com.beltetia.mobile.incommon.ui.BaseView

interface JobseekersView : BaseView {
}

/*
 * View contract for the profile choice screen, adding nothing to BaseView.
 */
package com.beltetia.mobile.mwallet.ui.activation.profile

import com.beltetia.mobile.incommon.ui.BaseView

interface ProfileChoiceView : BaseView {

}

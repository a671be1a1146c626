/*
 * View contract for the phone number screen, adding nothing to BaseView.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import com.beltetia.mobile.incommon.ui.BaseView

interface PhoneNumberView: BaseView {

}

package com.beltetia.mobile.mwallet.ui.activation.otp

import com.beltetia.mobile.incommon.ui.BaseView

/**
 * Verify given OTP
 */
interface OtpView : BaseView {

}

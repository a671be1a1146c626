package com.beltetia.mobile.mwallet.ui.activation.otp

/**
 * Presenter of the OTP activation step
 */
interface OtpPresenter {

}

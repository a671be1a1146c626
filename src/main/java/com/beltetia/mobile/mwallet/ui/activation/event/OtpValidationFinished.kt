package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the SMS code is entered in the
 * [com.beltetia.mobile.mwallet.ui.activation.smscode.OtpFragment] and the button is clicked.
 */
class OtpValidationFinished

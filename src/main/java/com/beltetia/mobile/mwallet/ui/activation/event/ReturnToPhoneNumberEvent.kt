package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the user can't use the OTP request. He wants to get back to the previous step.
 */
class ReturnToPhoneNumberEvent

package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the PhoneNumberFragment is finished and we need to open another fragment
 * (new account, deeplink or jobseekers)
 */
class FinishPhoneNumberEvent

package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the ProfileChoiceFragment is finished and we need to open another fragment
 * (PreQrCodeFragment by default)
 */
class ProfileChoiceFinished

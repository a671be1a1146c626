package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the PrePinCardFragment is finished and we need to open the
 * PinCreationFragment.
 */
class PrePinCardFinished

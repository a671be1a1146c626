package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the activation process is effectively finished (QR code scanned and
 * activation service finished).
 */
class ActivateFinishedEvent

package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the user click on the 'back' button of the custom modal Wallet delete alert.
 */
class ResetActivationEvent

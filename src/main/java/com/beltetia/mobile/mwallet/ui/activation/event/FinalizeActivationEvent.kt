package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the activation process is finished and we need to display "mConnect"
 * (default) fragment.
 */
class FinalizeActivationEvent

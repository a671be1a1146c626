package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when [com.beltetia.mobile.mwallet.ui.activation.pin.PinCreationFragment] is finished
 * and wallet creation is finished too.
 * Next step is to display bottom sheet QR Code generation instructions.
 */
class PinWalletCreatedEvent

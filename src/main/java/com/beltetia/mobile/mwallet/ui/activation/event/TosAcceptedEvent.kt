package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when [com.beltetia.mobile.mwallet.ui.activation.tos.TosFragment] is displayed and the
 * checkbox is checked.
 */
class TosAcceptedEvent

package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised to start the activation from a jobseeker deeplink.
 */
class StartFromDeeplinkJobseeker

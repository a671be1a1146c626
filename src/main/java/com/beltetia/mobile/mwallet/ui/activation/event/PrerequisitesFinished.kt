package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the PrerequisitesFragment is finished and we need to open the
 * PhoneNumberFragment.
 */
class PrerequisitesFinished

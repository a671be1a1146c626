package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the PreJobseekersFragment is finished and we need to open the
 * ProfileChoiceFragment.
 */
class PreJobseekersFinished

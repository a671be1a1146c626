package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the introduction fragment is finished and we need to open another
 * fragment (phone number).
 */
class FinishIntroductionEvent

package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the PreQRCodeFragment is finished and we need to open the
 * QRCodeFragment.
 */
class PreQRCodeFinished

package com.beltetia.mobile.mwallet.ui.activation.event

/**
 * Event raised when the QRCodeFragment is finished (QR code scanned)
 */
class QRCodeScanFinished

/*
 * View contract for the kiosk screen, identical to QRCodeActivationView.
 */
package com.beltetia.mobile.mwallet.ui.activation.kiosk

import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationView

interface KioskView: QRCodeActivationView

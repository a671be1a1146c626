/*
 * Presenter contract for the kiosk screen, adding nothing to QRCodeActivationPresenter.
 */
package com.beltetia.mobile.mwallet.ui.activation.kiosk

import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationPresenter

interface KioskPresenter: QRCodeActivationPresenter

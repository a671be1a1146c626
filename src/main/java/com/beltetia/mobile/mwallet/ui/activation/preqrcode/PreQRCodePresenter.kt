package com.beltetia.mobile.mwallet.ui.activation.preqrcode

/**
 * Presenter associated with [PreQRCodeFragment]
 */
interface PreQRCodePresenter {

}

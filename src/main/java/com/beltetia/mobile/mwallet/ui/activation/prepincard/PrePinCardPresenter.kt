package com.beltetia.mobile.mwallet.ui.activation.prepincard

/**
 * Presenter associated with [PrePinCardFragment]
 */
interface PrePinCardPresenter {

}

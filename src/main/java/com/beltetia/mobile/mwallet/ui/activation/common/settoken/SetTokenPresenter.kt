package com.beltetia.mobile.mwallet.ui.activation.common.settoken

/**
 * Presenter interface for the service.
 */
interface SetTokenPresenter {

}

package com.beltetia.mobile.mwallet.ui.activation.prepincard

/**
 * Implementation of [PrePinCardPresenter]
 */
class PrePinCardPresenterImpl : PrePinCardPresenter {

  /**
   * Fragment linked to this presenter
   */
  lateinit var fragment: PrePinCardFragment

}

/*
 * Presenter holding the ExpirationHelpDialog reference assigned on that dialog's first resume.
 */
package com.beltetia.mobile.mwallet.ui.main.home.help

class ExpirationHelpPresenterImpl : ExpirationHelpPresenter {
    lateinit var view: ExpirationHelpDialog

}

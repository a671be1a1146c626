package com.beltetia.mobile.mwallet.ui.activation.prerequisites

/**
 * Presenter associated with [PrerequisitesFragment]
 */
interface PrerequisitesPresenter {

}

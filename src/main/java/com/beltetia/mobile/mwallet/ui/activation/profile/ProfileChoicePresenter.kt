/*
 * Presenter contract for the profile choice screen; it declares no members.
 */
package com.beltetia.mobile.mwallet.ui.activation.profile

interface ProfileChoicePresenter {

}

/*
 * Holds a nullable back-reference to its NFC help dialog, set on the dialog's first resume.
 */
package com.beltetia.mobile.mwallet.ui.activation.choice.help

class ActivationChoiceNfcHelpPresenterImpl : ActivationChoiceNfcHelpPresenter {
    var dialog: ActivationChoiceNfcHelpDialog? = null
}

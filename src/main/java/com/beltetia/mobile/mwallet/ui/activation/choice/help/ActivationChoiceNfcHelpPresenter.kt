/*
 * Marker interface for the NFC help presenter, with no members declared.
 */
package com.beltetia.mobile.mwallet.ui.activation.choice.help

interface ActivationChoiceNfcHelpPresenter

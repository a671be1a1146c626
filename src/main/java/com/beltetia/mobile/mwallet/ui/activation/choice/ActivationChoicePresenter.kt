/*
 * Marker interface for the activation choice presenter; it declares no members.
 */
package com.beltetia.mobile.mwallet.ui.activation.choice

interface ActivationChoicePresenter

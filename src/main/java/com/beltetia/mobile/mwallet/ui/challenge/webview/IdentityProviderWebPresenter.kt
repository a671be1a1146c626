/*
 * Empty contract for the identity provider web presenter.
 */
package com.beltetia.mobile.mwallet.ui.challenge.webview

interface IdentityProviderWebPresenter

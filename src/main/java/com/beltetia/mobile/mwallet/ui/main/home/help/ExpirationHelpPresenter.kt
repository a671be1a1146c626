/*
 * Empty presenter contract for the expiration help sheet.
 */
package com.beltetia.mobile.mwallet.ui.main.home.help

interface ExpirationHelpPresenter {}

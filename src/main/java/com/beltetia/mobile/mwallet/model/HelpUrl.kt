/*
 * The help pages the app opens in the browser.
 */
package com.beltetia.mobile.mwallet.model

enum class HelpUrl(val url: String) {
    IDENTITY_NOT_ACTIVE_HELP("https://mconnect.mc/aide/identite-numerique")
}

package com.beltetia.mobile.mwallet.ui.main.settings

/**
 * The settings action waiting for the wallet PIN.
 */
enum class SettingsProcess {
    DELETION,
    DELETE_DEFINITIVE,
    SECURE,
    ENABLE_BIO,
    DISABLE_BIO
}

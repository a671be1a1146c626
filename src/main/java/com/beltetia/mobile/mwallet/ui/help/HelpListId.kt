package com.beltetia.mobile.mwallet.ui.help

import mc.gouv.mconnect.R

/**
 * The help lists, sent to HelpActivity by ordinal: each has its title and its entries.
 */
enum class HelpListId(val titleRes: Int, val entriesRes: Int) {
    SCAN_ACTIVATION_ID(R.string.help_scan_activation_title, R.array.help_scan_activation),
    ENTER_PIN_CODE_ID(R.string.help_enter_pin_code_title, R.array.help_enter_pin_code)
}

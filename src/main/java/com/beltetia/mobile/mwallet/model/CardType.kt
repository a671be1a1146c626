/*
 * The kinds of identity card, by the code of the authority that issued it, each with its colour.
 */
package com.beltetia.mobile.mwallet.model

import mc.gouv.mconnect.R

enum class CardType(val code: String, val colorRes: Int) {
    MONEGASQUE("MC", R.color.card_monegasque),
    RESIDENT("RES", R.color.card_resident)
}

/*
 * The eIDAS assurance level that a service asks of a challenge, as the back end sends it ("1", "2"
 * or "3"): low, substantial (wallet PIN) and high (ID card).
 */
package com.beltetia.mobile.mwallet.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class EIDASLevel(val value: String) : Parcelable {
    EDEAS1("1"),
    EDEAS2("2"),
    EDEAS3("3");

    companion object {
        /** The level sent under this value, or null for a value that is no level. */
        fun fromValue(value: String?): EIDASLevel? = values().firstOrNull { it.value == value }
    }
}

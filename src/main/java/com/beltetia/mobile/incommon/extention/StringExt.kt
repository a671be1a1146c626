/*
 * Folds text for search matching by stripping accents, then turning apostrophes and hyphens into
 * spaces.
 */
package com.beltetia.mobile.incommon.extention

import java.text.Normalizer

fun String.normalizeForSearch(): String {
    if (this.isNullOrBlank()) return this
    // NFD splits "é" into "e" plus a combining accent, which the regex deletes. For example,
    // "Côte-d'Or" becomes "Cote d Or".
    val normalized = Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
    return normalized
        .replace('\'', ' ')
        .replace('-', ' ')
}

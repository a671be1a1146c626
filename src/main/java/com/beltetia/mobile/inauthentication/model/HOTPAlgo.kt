/*
 * Maps each HOTP hash choice to its standard HMAC algorithm name.
 */
package com.beltetia.mobile.inauthentication.model

enum class HOTPAlgo(val algorithm: String) {
    SHA1("HmacSHA1"),
    SHA256("HmacSHA256"),
    SHA512("HmacSHA512")
}

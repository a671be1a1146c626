/*
 * Extension that hashes a string's UTF-8 bytes with SHA-256 into 64 lowercase hex characters.
 */
package com.beltetia.mobile.incore.extension

import java.security.MessageDigest

// Hex digits, indexed by nibble value.
private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

fun String.sha256Hex(): String {
    val digest = MessageDigest.getInstance("SHA-256")
        .digest(this.toByteArray(Charsets.UTF_8))
    // hex encode the digest using the shared hex digit table
    val chars = CharArray(digest.size * 2)
    for (i in digest.indices) {
        val b = digest[i].toInt()
        // Masking with 0xff undoes sign extension, so byte -1 gives index 15 here and 15 on the
        // next line.
        chars[i * 2] = HEX_CHARS[(b and 0xff) ushr 4]
        chars[i * 2 + 1] = HEX_CHARS[b and 0xf]
    }
    return String(chars).lowercase()
    // SHA-256 hex fingerprint
}

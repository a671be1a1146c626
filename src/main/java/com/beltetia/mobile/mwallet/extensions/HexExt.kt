/*
 * Reads a hex string (two digits per byte, as the biometric data is stored) back into bytes.
 */
package com.beltetia.mobile.mwallet.extensions

fun String.hexToBytes(): ByteArray = ByteArray(length / 2) { substring(it * 2, it * 2 + 2).toInt(16).toByte() }

/*
 * Holds a decrypted container with a secret string and PKCS12 bytes, both mapped by Gson from JSON
 * keys, and can open those bytes as a KeyStore.
 */
package com.beltetia.mobile.incore.model

import android.os.SystemClock
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.IOException
import java.io.Serializable
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

/**
 * Model representing a container.
 *
 * @property secret Container secret part.
 * @property p12 PKCS12 content.
 */
class INContainer(
    @SerializedName("secret")
    val secret: String,
    @SerializedName("p12")
    val p12: ByteArray
) : Serializable {

    /**
     * Get a [KeyStore] from container p12.
     *
     * @return [KeyStore], or null if the p12 content ends early
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun getPKCS12(): KeyStore? {
        // Truncated p12 data shows up as EOFException from the in-memory stream and yields null,
        // while other load errors propagate.
        try {
            val inputStream: ByteArrayInputStream = ByteArrayInputStream(p12)
            val timeStart = SystemClock.elapsedRealtime()
            val keyStore = KeyStore.getInstance("PKCS12")
            val password = "1234".toCharArray()
            // A wrong password or corrupt data makes load throw IOException.
            keyStore.load(inputStream, password)
            val elapsed = (SystemClock.elapsedRealtime() - timeStart) / 1000
            return keyStore
        } catch (e: EOFException) {
            return null
        }
    }
}

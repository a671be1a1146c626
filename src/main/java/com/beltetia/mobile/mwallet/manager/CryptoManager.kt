/*
 * Provides AES-GCM ciphers backed by one AndroidKeyStore key under the alias biometric_key,
 * generated on demand as a 256-bit key that requires user authentication. Encryption and
 * decryption share that key, and the IV produced when encrypting must be handed back to
 * getDecryptCipher with a 128-bit tag length.
 */
package com.beltetia.mobile.mwallet.manager

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class CryptoManager {
    fun getDecryptCipher (iv: ByteArray): Cipher {
        try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey("biometric_key"), GCMParameterSpec(128, iv))
            return cipher
        } catch (e: Exception) {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
            }
            keyStore.deleteEntry("biometric_key")
            throw e
        }
    }

    /**
     * A key that cannot be used is deleted and the cipher tried once more with a new one; a second
     * failure is thrown.
     */
    fun getEncryptCipher(retry: Boolean = true): Cipher {
        try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey("biometric_key"))
            return cipher
        } catch (e: Exception) {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
            }
            keyStore.deleteEntry("biometric_key")
            if (!retry) throw e
            return getEncryptCipher(false)
        }
    }

    companion object {
        fun getOrCreateKey(alias: String): SecretKey {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
            }

            // An existing key under the alias is reused; a new one is generated only when none is
            // found.
            keyStore.getKey(alias, null)?.let {
                return it as SecretKey
            }

            val keyParams = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).run {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                setKeySize(256)
                setUserAuthenticationRequired(true)
                build()
            }

            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGen.init(keyParams)
            return keyGen.generateKey()
        }
    }


}

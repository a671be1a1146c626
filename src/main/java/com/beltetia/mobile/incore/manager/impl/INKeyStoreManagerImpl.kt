/*
 * Decrypts AES-GCM text with a secret key held in the Android Keystore under a fixed alias. The
 * input carries both the ciphertext and the IV as Base64 parts. The key is fetched from the
 * keystore again on every call.
 */
package com.beltetia.mobile.incore.manager.impl

import com.beltetia.mobile.incore.manager.INKeyStoreManager
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import org.spongycastle.util.encoders.Base64

class INKeyStoreManagerImpl : INKeyStoreManager {

    companion object {
        const val CIPHER_NAME = "AES/GCM/NoPadding"
        const val ALIAS_NAME = "default"
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(content: String): String  {
        val cipher = Cipher.getInstance(CIPHER_NAME)
        // content is "<cipher text>::<iv>", both base64 encoded
        val split = content.split("::")
        // With no separator, first and last are the same whole string, so that string serves as
        // both ciphertext and IV.
        val msgBytes = Base64.decode(split.first())
        val iv = Base64.decode(split.last())
        // 128 is the GCM authentication tag length in bits, and the tag is expected at the end of
        // the ciphertext bytes.
        val gcmParameterSpec = GCMParameterSpec(128, iv)
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The AndroidKeyStore provider must be loaded, with null, before its entries can be read.
        keyStore.load(null)
        val entry = keyStore.getEntry(ALIAS_NAME, null) as? KeyStore.SecretKeyEntry
        cipher.init(Cipher.DECRYPT_MODE, entry?.secretKey, gcmParameterSpec)
        // A tag mismatch from altered data or a wrong key throws AEADBadTagException, which is a
        // BadPaddingException.
        val plainText = cipher.doFinal(msgBytes)
        return String(plainText, Charsets.UTF_8)
    }
}

/*
 * Signs data with the private key stored under the alias "wallet" and returns the certificate from
 * that same alias, so a signature can be paired with the certificate that verifies it. The key's
 * algorithm picks a SHA-256 signature scheme. The keystore must already be loaded before either
 * method is called.
 */
package com.beltetia.mobile.webauth.provider

import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.X509Certificate

class KeyStoreWebAuthProvider(val keyStore: KeyStore) : WebAuthProvider {

    override fun sign(data: ByteArray): ByteArray? {
        val certPassword= "1234".toCharArray()
        // getKey can throw if the password does not recover the entry; a missing alias or a key
        // that is not private gives null through the as? cast.
        val key = keyStore.getKey("wallet", certPassword) as? PrivateKey
        // A null key gives a null algorithm and falls to the else branch, as does any algorithm
        // other than EC, DSA or RSA.
        return when(key?.algorithm) {
            "EC" ->{
                val s = Signature.getInstance("SHA256withECDSA")
                s.initSign(key)
                s.update(data)
                s.sign()
            }
            "DSA" -> {
                val s = Signature.getInstance("SHA256withDSA")
                s.initSign(key)
                s.update(data)
                s.sign()
            }
            "RSA" -> {
                val s = Signature.getInstance("SHA256withRSA")
                s.initSign(key)
                s.update(data)
                s.sign()
            }
            else -> {
                null
            }
        }
    }

    override fun getCertificate(): X509Certificate? {
        return keyStore.getCertificate("wallet") as? X509Certificate
    }

    companion object
}

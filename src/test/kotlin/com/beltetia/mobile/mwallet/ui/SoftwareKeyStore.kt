/*
 * An in-memory key store for tests, built as a JCA Provider named "AndroidKeyStore". It registers
 * a key store engine and an AES key generator, and both work on one static map of secret keys by
 * alias. Once the provider is inserted ahead of the others, key store and AES generator lookups
 * are answered here. A generated key is put in the map under its spec's alias, so the key store
 * finds it afterwards. The map and the failing flag are static and outlive each test, so tests
 * reset failing themselves.
 */
package com.beltetia.mobile.mwallet.ui

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** The device's key store for tests: keys held in memory under their alias. */
class SoftwareKeyStore : Provider("AndroidKeyStore", "1.0", "software AndroidKeyStore for tests") {
    init {
        // Each entry maps "type.algorithm" to a class name that the JCA instantiates by
        // reflection, so Spi and Generator are public nested classes with no-argument
        // constructors.
        put("KeyStore.AndroidKeyStore", Spi::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    /**
     * A key store engine over the shared map; certificates and creation dates are not kept, so
     * those lookups give null.
     */
    class Spi : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        /**
         * Only secret keys can be stored; any other key fails the cast.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        /**
         * Loading and storing do nothing, because entries live only in the map.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        /**
         * Only a KeyGenParameterSpec is accepted, and any other type fails the cast; its alias and
         * key size are used when the key is generated.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        /**
         * init with a spec must come first, or spec!! throws.
         */
        override fun engineGenerateKey(): SecretKey {
            if (failing) throw IllegalStateException("no secure lock screen")
            // keySize is in bits, so a 256-bit spec gives 32 random bytes.
            val key = SecretKeySpec(ByteArray(spec!!.keySize / 8).also { SecureRandom().nextBytes(it) }, "AES")
            // Stored under the spec's alias, so the key store engine returns the same key later.
            keys[spec!!.keystoreAlias] = key
            return key
        }
    }

    companion object {
        /**
         * Lives in the companion, so both engines share it across instances and across tests.
         */
        val keys = mutableMapOf<String, SecretKey>()
        /** Keys cannot be made, as on a device with no secure lock screen. */
        var failing = false
    }
}

/*
 * Stores containers in the form the manager reads, Base64 ciphertext and Base64 IV joined by "::",
 * encrypted here with AES-CBC under a fixed test key. The tests check loading, hashing and
 * deleting, and which exception each kind of bad input raises. A last test checks that the phone
 * fingerprint survives repeated reads and changes once cleared.
 */
package com.beltetia.mobile.incore

import com.beltetia.mobile.incore.manager.ContainerDecryptionException
import com.beltetia.mobile.incore.manager.ContainerFileMissingException
import com.beltetia.mobile.incore.manager.ContainerJsonInvalidException
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class ContainerManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val manager = INContainerManagerImpl()
    /**
     * Deterministic key bytes; key is their Base64 form, as loadContainer takes it.
     */
    private val keyBytes = ByteArray(32) { it.toByte() }
    private val key = Base64.getEncoder().encodeToString(keyBytes)

    private fun encrypt(plain: String): String {
        // A fixed IV keeps the output reproducible; PKCS5 padding lets any plaintext length
        // through.
        val iv = ByteArray(16) { (it * 3).toByte() }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(iv))
        val b64 = Base64.getEncoder()
        return b64.encodeToString(cipher.doFinal(plain.toByteArray())) + "::" + b64.encodeToString(iv)
    }

    @Test
    fun savedContainerLoadsWithItsKey() {
        val p12 = byteArrayOf(1, 2, 3)
        val stored = encrypt("""{"secret":"s3cret","p12":[1,2,3]}""")
        manager.saveContainer(context, stored)
        val container = manager.loadContainer(context, key)
        assertEquals("s3cret", container.secret)
        // The JSON array of numbers comes back as a byte array.
        assertArrayEquals(p12, container.p12)
        // The hash is a 64-character string while a container is stored, and null once it is
        // deleted.
        assertEquals(64, manager.getContainerHash(context)!!.length)
        assertTrue(manager.deleteContainer(context))
        assertNull(manager.getContainerHash(context))
    }

    @Test
    fun loadFailuresMapToTheirExceptions() {
        // Each check throws AssertionError when no exception comes, which the catch for the
        // expected type does not swallow.
        try { manager.loadContainer(context, key); throw AssertionError() } catch (e: ContainerFileMissingException) { }

        manager.saveContainer(context, encrypt("""{"secret":"s"}"""))
        // A key of another value fails decryption, and the payload is not flagged empty.
        val wrongKey = Base64.getEncoder().encodeToString(ByteArray(32) { 7 })
        try { manager.loadContainer(context, wrongKey); throw AssertionError() } catch (e: ContainerDecryptionException) {
            assertFalse(e.emptyPayload)
        }
        try { manager.loadContainer(context, null); throw AssertionError() } catch (e: ContainerDecryptionException) { }

        // Whitespace-only plaintext decrypts but counts as an empty payload.
        manager.saveContainer(context, encrypt("   "))
        try { manager.loadContainer(context, key); throw AssertionError() } catch (e: ContainerDecryptionException) {
            assertTrue(e.emptyPayload)
        }

        // Text that decrypts but is not JSON gets its own exception.
        manager.saveContainer(context, encrypt("not json {"))
        try { manager.loadContainer(context, key); throw AssertionError() } catch (e: ContainerJsonInvalidException) { }
    }

    @Test
    fun fingerprintIsStableUntilCleared() {
        val fingerPrints = INPhoneFingerPrintManagerImpl()
        val first = fingerPrints.getFingerPrint(context)
        assertEquals(first, fingerPrints.getFingerPrint(context))
        fingerPrints.clearFingerPrint(context)
        assertNotEquals(first, fingerPrints.getFingerPrint(context))
    }
}

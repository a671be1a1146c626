/*
 * AES-CBC with PKCS7 padding over a container text of the form "<cipher text>::<iv>", both Base64
 * encoded (the same layout INKeyStoreManagerImpl reads). The key is the Base64 of the raw AES key.
 * A wrong key or damaged text ends in InvalidCipherTextException, as padding no longer checks.
 */
package com.beltetia.mobile.incore.utils

import org.spongycastle.crypto.InvalidCipherTextException
import org.spongycastle.crypto.engines.AESEngine
import org.spongycastle.crypto.modes.CBCBlockCipher
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher
import org.spongycastle.crypto.params.KeyParameter
import org.spongycastle.crypto.params.ParametersWithIV
import org.spongycastle.util.encoders.Base64

class INCbcAesEncryption(private val key: String?) {

    @Throws(InvalidCipherTextException::class)
    fun decrypt(content: String): String {
        val split = content.trim().split("::")
        val keyBytes = try {
            Base64.decode(key ?: throw InvalidCipherTextException("no key"))
        } catch (e: RuntimeException) {
            throw InvalidCipherTextException("bad key")
        }
        if (split.size != 2 || keyBytes.size !in intArrayOf(16, 24, 32)) throw InvalidCipherTextException("bad content")
        val cipher = PaddedBufferedBlockCipher(CBCBlockCipher(AESEngine()))
        val data = try {
            cipher.init(false, ParametersWithIV(KeyParameter(keyBytes), Base64.decode(split[1])))
            Base64.decode(split[0])
        } catch (e: RuntimeException) {
            throw InvalidCipherTextException("bad content")
        }
        val out = ByteArray(cipher.getOutputSize(data.size))
        val length = cipher.processBytes(data, 0, data.size, out, 0)
        val total = length + cipher.doFinal(out, length)
        return String(out, 0, total, Charsets.UTF_8)
    }
}

/*
 * Keeps the container as one text file in the app's private files directory. Loading checks the
 * file, decrypts its text with INCbcAesEncryption using the caller's key, and parses the result as
 * JSON. Each failing stage maps to its own ContainerException subclass. Save, delete and hash
 * share only that file name.
 */
package com.beltetia.mobile.incore.manager.impl

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.beltetia.mobile.incore.extension.sha256Hex
import com.beltetia.mobile.incore.manager.ContainerDecryptionException
import com.beltetia.mobile.incore.manager.ContainerFileMissingException
import com.beltetia.mobile.incore.manager.ContainerJsonInvalidException
import com.beltetia.mobile.incore.manager.INContainerManager
import com.beltetia.mobile.incore.model.INContainer
import com.beltetia.mobile.incore.utils.INCbcAesEncryption
import java.io.File
import java.io.IOException
import org.spongycastle.crypto.InvalidCipherTextException

class INContainerManagerImpl : INContainerManager {

    companion object {
        const val CONTAINER_NAME = "user_infos"
    }

    /**
     * Returns false when no file existed or it could not be removed.
     */
    override fun deleteContainer(context: Context): Boolean {
        return File(context.filesDir, CONTAINER_NAME).delete()
    }

    @Throws(
        ContainerDecryptionException::class,
        ContainerFileMissingException::class,
        ContainerJsonInvalidException::class,
        IOException::class
    )
    override fun loadContainer(context: Context, key: String?): INContainer {
        val file = File(context.filesDir, CONTAINER_NAME)
        // An empty file counts as missing rather than as a decryption error.
        if (!file.exists() || file.length() == 0L)
            throw ContainerFileMissingException()
        val containerEncryption = INCbcAesEncryption(key)
        val decryptedContent = try {
            containerEncryption.decrypt(file.readText())
        } catch (e: InvalidCipherTextException) {
            throw ContainerDecryptionException(false)
        }
        // Decryption that succeeds but yields only whitespace is flagged with emptyPayload true.
        if (decryptedContent.isBlank())
            throw ContainerDecryptionException(true)

        val gson: Gson = GsonBuilder().create()
        return try {
            // Any parse error, including a null result turned into an exception by !!, becomes
            // ContainerJsonInvalidException.
            gson.fromJson(decryptedContent, INContainer::class.java)!!
        } catch (e: Exception) {
            throw ContainerJsonInvalidException()
        }
    }

    @Throws(IOException::class)
    override fun saveContainer(context: Context, content: String) {
        val file = File(context.filesDir, CONTAINER_NAME)
        // Writes content as given, so it must already be the encrypted text that loadContainer
        // decrypts; an existing file is overwritten.
        file.writeText(content)
    }

    /**
     * Hashes the stored encrypted text, not the parsed container, and returns null on any read
     * failure, such as a missing file.
     */
    override fun getContainerHash(context: Context): String? = try {
        File(context.filesDir, CONTAINER_NAME).readText().sha256Hex()
    } catch (e: Exception) {
        null
    }
}

/*
 * Contract for keeping one app container: save stores text, load decrypts and parses it into
 * INContainer with typed failures, delete removes it, and hash fingerprints the stored text.
 */
package com.beltetia.mobile.incore.manager

import android.content.Context
import com.beltetia.mobile.incore.model.INContainer
import java.io.IOException

interface INContainerManager {
    @Throws(
        ContainerDecryptionException::class,
        ContainerFileMissingException::class,
        ContainerJsonInvalidException::class,
        IOException::class
    )
    fun loadContainer(context: Context, key: String?): INContainer
    @Throws(IOException::class)
    fun saveContainer(context: Context, content: String)
    fun deleteContainer(context: Context): Boolean
    fun getContainerHash(context: Context): String?
}

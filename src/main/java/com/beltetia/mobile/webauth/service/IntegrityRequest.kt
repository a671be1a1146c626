/*
 * Base for request bodies that need a Play Integrity token. It asks a standard token provider for
 * a token bound to a SHA-256 hash of the request object itself, and subclasses inherit both
 * methods. CardService takes such a token as its IntegrityToken header.
 */
package com.beltetia.mobile.webauth.service

import com.google.android.play.core.integrity.StandardIntegrityManager
import kotlinx.coroutines.tasks.await
import org.spongycastle.util.encoders.Hex
import java.security.MessageDigest

open class IntegrityRequest {

    suspend fun getIntegrityToken(integrityTokenProvider: StandardIntegrityManager.StandardIntegrityTokenProvider?) : String? {
        if (integrityTokenProvider == null) {
            return null
        }
        try {
            // The request hash comes from this object's toString, so for a data class subclass it
            // changes with the field values.
            val integrityTokenRequest = StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                .setRequestHash(sha256Hex())
                .build()
            // request may return null, and await suspends until the task finishes, rethrowing its
            // failure.
            val integrityTokenResponse = integrityTokenProvider.request(integrityTokenRequest)
                ?.await()
            return integrityTokenResponse?.token()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }


    fun sha256Hex(): String {
        val md = MessageDigest.getInstance("SHA-256")
        // For CardChallengeRequest the input is the generated text
        // CardChallengeRequest(certificate=...), encoded as UTF-8.
        val digest = md.digest(this.toString().toByteArray())

        // Hex.encode returns ASCII hex digits as bytes and each becomes one character, so the
        // 32-byte digest gives a 64-character string.
        return Hex.encode(digest,0, digest.size)
            .joinToString("") { it.toInt().toChar().toString() }
    }

    companion object
}

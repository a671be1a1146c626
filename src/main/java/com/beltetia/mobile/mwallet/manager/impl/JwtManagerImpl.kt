/*
 * Verifies signed tokens against an elliptic-curve public key that is fetched from the JWT service
 * and then held in the companion, shared by every instance and by JwtDataCallback. validateToken
 * checks that cache first. With a key present, it verifies at once on the calling thread. Without
 * one, it enqueues the key request, and JwtDataCallback stores the key and calls verifyToken. A
 * failed verification clears the cache, so the next call fetches the key again.
 */
package com.beltetia.mobile.mwallet.manager.impl

import android.content.Context
import com.beltetia.mobile.mwallet.manager.JwtManager
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.jwt.JwtService
import io.jsonwebtoken.ExpiredJwtException
import io.jsonwebtoken.Jwts
import org.spongycastle.util.io.pem.PemReader
import java.io.StringReader
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec

class JwtManagerImpl(context: Context) : JwtManager {
    companion object {
        /**
         * PEM text of the cached key; null means the next validateToken fetches it over the
         * network.
         */
        var publicKeyPem: String? = null

        fun verifyToken(token: String, callback: JwtManager.JwtManagerCallback) {
            try {
                val keyFactory = KeyFactory.getInstance("EC")
                val pemReader = StringReader(publicKeyPem)
                // The PEM body is read as DER bytes and wrapped in an X.509 key spec, the form
                // KeyFactory needs to build the EC key; a null or malformed PEM throws here and
                // lands in the catch.
                val publicKeySpec = PemReader(pemReader)
                        .readPemObject()
                        .content
                        .let { X509EncodedKeySpec(it) }
                val publicKey = keyFactory.generatePublic(publicKeySpec)

                val claims = Jwts.parser()
                        .setSigningKey(publicKey)
                        .build()
                        .parseSignedClaims(token)
                        .payload

                callback.onSuccess(claims)
            } catch (ex: Exception) {
                // An expired token still hands over its claims
                if (ex is ExpiredJwtException) {
                    val claims = ex.claims
                    callback.onSuccess(claims)
                } else {
                    // Any other failure, including a bad signature or an unusable key, drops the
                    // cached key so the next validateToken requests it again, while an expired
                    // token keeps the key.
                    publicKeyPem = null
                    callback.onError(ex)
                }
            }
        }
    }

    /**
     * Created once per instance; the cast fails at construction if the factory returns another
     * type.
     */
    private val jwtService: JwtService = Service.JWT.instance.createApi(context, null) as JwtService

    override fun validateToken(jwt: String, callback: JwtManager.JwtManagerCallback) {
        publicKeyPem?.let {
            verifyToken(jwt, callback)
        } ?: run {
            val jwtDataCallback = JwtDataCallback(callback, this@JwtManagerImpl, jwt)
            jwtService
                    .getPublicKey()
                    .enqueue(jwtDataCallback)
        }
    }
}

/*
 * Declares JWT validation that reports the token's claims, or the error, through a
 * JwtManagerCallback.
 */
package com.beltetia.mobile.mwallet.manager

import io.jsonwebtoken.Claims

/**
 * Interface pour la gestion des tokens JWT
 */
interface JwtManager {
    interface JwtManagerCallback {
        fun onSuccess(claims: Claims)

        fun onError(throwable: Throwable?)
    }


    /**
     * Valide un token JWT
     * @param token Le token JWT à valider
     * @param callback Callback pour les résultats de validation
     */
    fun validateToken(token: String, callback: JwtManagerCallback)

}

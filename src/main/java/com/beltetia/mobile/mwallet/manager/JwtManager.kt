/*
 * Declares JWT validation that reports through a JwtManagerCallback, which itself defines no
 * methods.
 */
package com.beltetia.mobile.mwallet.manager

/**
 * Interface pour la gestion des tokens JWT
 */
interface JwtManager {
    interface JwtManagerCallback


    /**
     * Valide un token JWT
     * @param token Le token JWT à valider
     * @param callback Callback pour les résultats de validation
     */
    fun validateToken(token: String, callback: JwtManagerCallback)

}

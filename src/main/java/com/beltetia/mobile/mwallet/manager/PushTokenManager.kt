package com.beltetia.mobile.mwallet.manager

import android.content.Context
import com.beltetia.mobile.mwallet.service.api.pushtoken.UpdatePushTokenRequest

/**
 * Manager responsible for push token operations including:
 * - Token initialization
 * - Token storage and retrieval
 * - Token updates to server
 */
interface PushTokenManager {
    /**
     * Initialise le token push.
     *
     * @param context Contexte de l'application
     */
    fun initPushToken(context: Context)


    /**
     * Récupère le token push actuel.
     *
     * @param context Contexte de l'application
     * @return Le token push actuel
     */
    fun getPushToken(context: Context): String

    /**
     * Sauvegarde le token push.
     *
     * @param context Contexte de l'application
     * @param token Token push à sauvegarder
     */
    fun savePushToken(context: Context, token: String)

    /**
     * Récupère le token push stocké.
     *
     * @param context Contexte de l'application
     * @return Le token push stocké
     */
    fun getStoredPushToken(context: Context): String

    /**
     * Met à jour le token push sur le serveur.
     *
     * @param request Requête contenant le nouveau token
     * @param context Contexte de l'application
     * @param callback Fonction de rappel appelée avec le résultat
     */
    fun updatePushToken(
        request: UpdatePushTokenRequest,
        context: Context,
        callback: (Any?) -> Unit
    )

    /**
     * Rafraîchit le token push.
     *
     * @param context Contexte de l'application
     */
    fun refreshPushToken(context: Context)
}

/*
 * Declares the suspending activation calls (activate, the kiosk state, abort and restart), plus the
 * exceptions activation can raise.
 */
package com.beltetia.mobile.mwallet.manager

import java.io.IOException

interface ActivationManager {

    suspend fun getKioskActivateState(username: String): String?
    suspend fun abortKioskActivation(activationCode: String)
    suspend fun restartActivation()

    /**
     * Activation takes the user id, the PIN, the activation code, an optional bearer token, and
     * whether an existing wallet may be overwritten.
     */
    @Throws(
        CertRevoked::class,
        IdentityExpired::class,
        IdentityGuardianship::class,
        IdentityNotActivated::class,
        IdentityRevoked::class,
        IdentityUnderage::class,
        WalletExistException::class,
        IOException::class
    )
    suspend fun activate(username: String, idCardPin: String, activationCode: String, token: String?, retry: Boolean)

    class IdentityNotActivated : Exception()
    class IdentityRevoked : Exception()
    class IdentityExpired : Exception()
    class IdentityUnderage : Exception()
    class IdentityGuardianship : Exception()
    class CertRevoked : Exception()
    /**
     * Carries the id and name of the wallet that already exists.
     */
    class WalletExistException(val walletId: String?, val walletName: String?): Exception()

}

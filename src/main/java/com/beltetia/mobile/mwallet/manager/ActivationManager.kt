/*
 * Declares suspending calls to request and verify an activation code, check activation status and
 * activate, plus the exceptions activation can raise; every result is typed Any, so callers must
 * cast it.
 */
package com.beltetia.mobile.mwallet.manager

import java.io.IOException

interface ActivationManager {

    suspend fun requestActivationCode(phoneNumber: String): Any
    suspend fun verifyActivationCode(token: String): Any
    suspend fun checkActivationStatus(): Any

    /**
     * Activation takes the token plus optional pin, userName and password, while isGuest has no
     * default and must always be passed.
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
    suspend fun activate(
        token: String,
        pin: String? = null,
        userName: String? = null,
        password: String? = null,
        isGuest: Boolean
    ): Any

    class IdentityNotActivated : Exception()
    class IdentityRevoked : Exception()
    class IdentityExpired : Exception()
    class IdentityUnderage : Exception()
    class IdentityGuardianship : Exception()
    class CertRevoked : Exception()
    /**
     * Carries the id and name of the wallet that already exists.
     */
    class WalletExistException(val walletId: String,val walletName: String): Exception()

}

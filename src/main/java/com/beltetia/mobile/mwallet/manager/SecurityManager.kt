/*
 * Checks, once at start, that the device is not rooted and that this build is the signed one from
 * the expected installer; release drops what a check holds.
 */
package com.beltetia.mobile.mwallet.manager

import android.content.Context

interface SecurityManager {

    enum class SecurityStatus { SECURE, INSECURE }

    fun checkSecurity(context: Context, result: (securityStatus: SecurityStatus) -> Unit)

    fun release()
}

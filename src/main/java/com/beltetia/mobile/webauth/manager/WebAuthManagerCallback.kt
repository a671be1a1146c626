/*
 * Result of a web authentication: onError gets a WebAuthException carrying the back end's error
 * code as its message, or the transport failure.
 */
package com.beltetia.mobile.webauth.manager

interface WebAuthManagerCallback {
    fun onSuccess()

    fun onError(throwable: Throwable)
}

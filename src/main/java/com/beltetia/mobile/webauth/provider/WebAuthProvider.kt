/*
 * Abstraction over a signer that signs raw bytes and exposes its certificate, either possibly
 * null.
 */
package com.beltetia.mobile.webauth.provider

import java.security.cert.X509Certificate

interface WebAuthProvider {

    fun sign (data : ByteArray) : ByteArray?

    fun getCertificate () : X509Certificate?
}

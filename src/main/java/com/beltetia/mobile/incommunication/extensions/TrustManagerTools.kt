/*
 * Trust managers for the HTTP clients: the platform's default X509 trust manager, used with
 * certificate pinning and without it.
 */
package com.beltetia.mobile.incommunication.extensions

import java.security.KeyStore

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TrustManagerTools {

    fun getX509TrustManager(): X509TrustManager = defaultTrustManager()

    fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }
}

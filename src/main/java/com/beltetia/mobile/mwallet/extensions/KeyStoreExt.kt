/*
 * The wallet's key store (the p12 of the container) as the signer of a web authentication.
 */
package com.beltetia.mobile.mwallet.extensions

import com.beltetia.mobile.webauth.provider.KeyStoreWebAuthProvider
import com.beltetia.mobile.webauth.provider.WebAuthProvider

import java.security.KeyStore

fun KeyStore.toWebAuthProvider(): WebAuthProvider = KeyStoreWebAuthProvider(this)

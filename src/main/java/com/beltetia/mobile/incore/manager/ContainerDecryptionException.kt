/*
 * Decryption failure in which emptyPayload separates a blank result from a cipher error.
 */
package com.beltetia.mobile.incore.manager

class ContainerDecryptionException(@JvmField val emptyPayload: Boolean) : ContainerException()

/*
 * Raised when decrypted container text cannot be parsed into INContainer.
 */
package com.beltetia.mobile.incore.manager

class ContainerJsonInvalidException : ContainerException()

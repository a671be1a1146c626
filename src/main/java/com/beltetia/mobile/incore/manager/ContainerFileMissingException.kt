/*
 * Raised when the container file is absent or has zero length.
 */
package com.beltetia.mobile.incore.manager

class ContainerFileMissingException : ContainerException()

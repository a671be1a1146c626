/*
 * Sealed root type for container load failures, so callers can catch them together.
 */
package com.beltetia.mobile.incore.manager

sealed class ContainerException : Exception() {

}

/*
 * Declares a singleton object with no members, fields or state.
 */
package com.beltetia.mobile.inauthentication.utils

object HOTPGenerator

/*
 * Declares an empty class whose only member is a bare companion object.
 */
package com.beltetia.mobile.mwallet.model

class KeyAppVersion {

    companion object
}

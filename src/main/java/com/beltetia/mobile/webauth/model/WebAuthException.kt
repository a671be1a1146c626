/*
 * Exception whose text lives in errorMessage; the inherited message stays null.
 */
package com.beltetia.mobile.webauth.model

class WebAuthException(val errorMessage: String?) : java.lang.Exception() {
}

/*
 * Exception whose text, the back end's error code, lives in errorMessage and is also its message.
 */
package com.beltetia.mobile.webauth.model

class WebAuthException(val errorMessage: String?) : java.lang.Exception(errorMessage) {
}

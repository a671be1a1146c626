/*
 * What the button of the PIN creation did: the first code was taken (the confirmation follows), or
 * the confirmation matched it.
 */
package com.beltetia.mobile.mwallet.ui.activation.pinwallet

enum class CreateActions {
    CreatePassword,
    VerifyPassword
}

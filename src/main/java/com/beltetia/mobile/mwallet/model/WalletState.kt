/*
 * Where the wallet stands, stored by UserData as its value: nothing yet, activated (READY), or the
 * activation step to resume.
 */
package com.beltetia.mobile.mwallet.model

enum class WalletState(val value: Int) {
    EMPTY(0),
    READY(1),
    PHONE_NUMBER_STEP(3),
    OTP_STEP(4),
    KIOSK_STEP(5),
    FINALIZE_ACTIVATION(6)
}

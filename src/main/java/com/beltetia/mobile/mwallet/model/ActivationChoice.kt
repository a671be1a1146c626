/*
 * The ways to prove one's identity at activation. Only the allowed ones are offered; DEEPLINK is
 * set when the activation starts from a link, and from it the phone step has no way back but the
 * abort button.
 */
package com.beltetia.mobile.mwallet.model

import android.view.View

import mc.gouv.mconnect.R

enum class ActivationChoice(
    val allowed: Boolean,
    val titleRessourceId: Int,
    val iconRessourceId: Int?,
    val helpTitleRessourceId: Int,
    val titleStepRessourceId: Int,
    val backEnablePhoneStep: Boolean,
    val abortActivationVisibility: Int
) {
    QRCODE(true, R.string.activation_choice_qrcode, null, R.string.activation_choice_qrcode_help, R.string.activation_step_title, true, View.GONE),
    NFC(true, R.string.activation_choice_nfc, null, R.string.activation_choice_nfc_help, R.string.activation_step_title, true, View.GONE),
    ARIANECLOUD(true, R.string.activation_choice_kiosk, null, R.string.activation_choice_kiosk_help, R.string.activation_step_title, true, View.GONE),
    DEEPLINK(false, R.string.activation_choice_qrcode, null, R.string.activation_choice_qrcode_help, R.string.activation_step_title, false, View.VISIBLE)
}

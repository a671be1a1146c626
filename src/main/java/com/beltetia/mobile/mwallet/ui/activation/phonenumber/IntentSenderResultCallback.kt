/*
 * The number picked from the SIM: an accepted result carries it as its data, and it goes into the
 * phone number field.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class IntentSenderResultCallback(private val fragment: PhoneNumberFragment) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val number = result.data?.dataString
        if (result.resultCode == Activity.RESULT_OK && number != null) {
            fragment.binding?.phoneNumberEt?.setText(number)
        }
    }
}

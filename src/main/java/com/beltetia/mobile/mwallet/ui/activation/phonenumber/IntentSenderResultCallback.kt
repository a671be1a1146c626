/*
 * The number picked in Play services' phone-number hint: an accepted result carries it, read back
 * by the sign-in client, and it goes into the phone number field; a cancelled or failed one
 * changes nothing.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException

class IntentSenderResultCallback(private val fragment: PhoneNumberFragment) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode != Activity.RESULT_OK || data == null) return
        try {
            fragment.binding?.phoneNumberEt?.setText(Identity.getSignInClient(fragment.requireContext()).getPhoneNumberFromIntent(data))
        } catch (e: ApiException) {
            // No number came back.
        }
    }
}

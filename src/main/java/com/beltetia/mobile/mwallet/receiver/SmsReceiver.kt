/*
 * Receives the SMS that Play services' SMS retriever waits for once the phone-number step has
 * asked for a code: with a successful status, the code is taken out of the message and posted on
 * SmsLiveDataBus, which fills the SMS-code step's boxes; a failed status (a timeout) is ignored.
 */
package com.beltetia.mobile.mwallet.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.beltetia.mobile.incommon.ui.codeboxes.CodeBoxes
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsReceiver : BroadcastReceiver() {

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        if (status.statusCode != CommonStatusCodes.SUCCESS) return
        val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        Regex("\\b\\d{${CodeBoxes.CODE_LENGTH}}\\b").find(message)?.let { SmsLiveDataBus.instance.postValue(it.value) }
    }
}

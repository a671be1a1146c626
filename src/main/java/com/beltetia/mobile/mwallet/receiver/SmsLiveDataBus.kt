/*
 * Provides one shared LiveDataBus of String values, exposed to Java as a static field.
 */
package com.beltetia.mobile.mwallet.receiver

import com.beltetia.mobile.incommon.livedata.LiveDataBus

class SmsLiveDataBus : LiveDataBus<String>() {
    companion object {
        @JvmField
        val instance = SmsLiveDataBus()
    }
}

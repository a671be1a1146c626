/*
 * Tells that the user abandoned the activation.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import com.beltetia.mobile.incommon.livedata.LiveDataBus

object AbandonActivationLiveDataBus : LiveDataBus<Unit>() {

    val instance: AbandonActivationLiveDataBus get() = this

    fun set(value: Unit) = postValue(value)
}

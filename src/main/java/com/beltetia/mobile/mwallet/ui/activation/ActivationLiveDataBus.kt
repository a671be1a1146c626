/*
 * One shared LiveDataBus instance carrying events of any type for the activation screens.
 */
package com.beltetia.mobile.mwallet.ui.activation

import com.beltetia.mobile.incommon.livedata.LiveDataBus

object ActivationLiveDataBus : LiveDataBus<Any>() {

    val instance: ActivationLiveDataBus get() = this

    fun post(event: Any) = postValue(event)
}

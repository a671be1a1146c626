/*
 * The application-wide bus: events that any screen may post for whoever shows next (wallet
 * deleted, wallet deleted and app locked, a country chosen ...).
 */
package com.beltetia.mobile.mwallet.app

import com.beltetia.mobile.incommon.livedata.LiveDataBus

object AppLiveDataBus : LiveDataBus<Any>() {

    val instance: AppLiveDataBus get() = this

    fun post(event: Any) = postValue(event)
}

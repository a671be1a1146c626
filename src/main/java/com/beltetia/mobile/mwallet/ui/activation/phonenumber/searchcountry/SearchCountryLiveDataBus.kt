/*
 * A singleton LiveDataBus that carries Country values and inherits all posting and observing from
 * LiveDataBus.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber.searchcountry

import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.model.Country

object SearchCountryLiveDataBus : LiveDataBus<Country>() {

    val instance: SearchCountryLiveDataBus get() = this
}

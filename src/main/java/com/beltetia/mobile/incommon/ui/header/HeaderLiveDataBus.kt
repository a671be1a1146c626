package com.beltetia.mobile.incommon.ui.header

import com.beltetia.mobile.incommon.livedata.LiveDataBus

/**
 * The [LiveDataBus] instance for the header events.
 */
object HeaderLiveDataBus: LiveDataBus<HeaderBackEvent>()

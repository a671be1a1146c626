package com.beltetia.mobile.incommon.ui.pin

import com.beltetia.mobile.incommon.livedata.LiveDataBus

/**
 * The [LiveDataBus] instance for the pin code events.
 */
object PinCodeLiveDataBus: LiveDataBus<PinCodeEvent>()

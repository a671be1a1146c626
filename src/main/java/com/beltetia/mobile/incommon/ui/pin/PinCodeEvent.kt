package com.beltetia.mobile.incommon.ui.pin

/**
 * Base class for the different pin code events.
 */
sealed class PinCodeEvent

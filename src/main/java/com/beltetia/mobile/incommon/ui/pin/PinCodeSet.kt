package com.beltetia.mobile.incommon.ui.pin

/**
 * Event on the pin code when setting a value to the pin.
 * [pinCode] is the new pin code value.
 */
class PinCodeSet(val pinCode: String): PinCodeEvent()

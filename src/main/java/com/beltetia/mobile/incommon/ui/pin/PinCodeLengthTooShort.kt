package com.beltetia.mobile.incommon.ui.pin

/**
 * Event on the pin code when its length is too short.
 */
class PinCodeLengthTooShort: PinCodeEvent()

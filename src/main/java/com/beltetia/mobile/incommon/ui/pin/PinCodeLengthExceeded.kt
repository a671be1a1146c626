package com.beltetia.mobile.incommon.ui.pin

/**
 * Event on the pin code when the given length is exceeded.
 */
class PinCodeLengthExceeded: PinCodeEvent()

package com.beltetia.mobile.incommon.ui.pin

/**
 * Event on the pin code after updating the code.
 */
class PinCodeChanged(val changed: Boolean): PinCodeEvent()

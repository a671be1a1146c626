/*
 * The messages of the phone number step on the app bus: a type, the tag of the screen it is for,
 * and its content (the country chosen in the search dialog).
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

object ActivationPhoneNumberBus {

    enum class BusMessageType {
        SELECTED_COUNTRY_INFO
    }

    class BusMessageEvent<T>(val type: BusMessageType, val tagDestination: String?, val message: T)
}

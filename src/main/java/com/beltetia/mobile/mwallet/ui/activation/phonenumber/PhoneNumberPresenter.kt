/*
 * Declares the presenter contract for the phone-number step.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import com.beltetia.mobile.incommon.model.Country

interface PhoneNumberPresenter {
    fun updatePhoneNumber(phoneNumber: String?)
    fun askSmsCode()
    fun resetActivation()
    fun setCountry(country: Country)
    fun isPhoneNumberValid(): Boolean
    suspend fun abortActivation()
}

/*
 * The country chosen in the search dialog becomes the country of the phone number.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.model.Country

class SearchCountryCallback(private val fragment: PhoneNumberFragment) : Observer<Country> {

    override fun onChanged(value: Country) {
        fragment.presenter?.setCountry(value)
    }
}

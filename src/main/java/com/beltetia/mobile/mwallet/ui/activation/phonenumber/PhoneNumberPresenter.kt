/*
 * Declares an empty presenter contract for the phone-number step.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

interface PhoneNumberPresenter

/*
 * Formats a phone number as E.164 through one shared PhoneNumberUtil instance, giving null instead
 * of throwing when parsing fails.
 */
package com.beltetia.mobile.incommon.utils

import android.util.Log

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Usage of LibPhoneNumber tools
 */
object LibPhoneNumberUtils {

    /**
     * Phone number util instance
     */
    val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * Convert phone number based on his ISO iso2
     *
     * @param phoneNumber Phone number
     * @param isoCode     Iso 2 code
     * @return Converted phone number
     */
    fun toE164(phoneNumber: String, isoCode: String): String? {
        return try {
            val phoneUtil = phoneNumberUtil
            // isoCode is the region used when the number has no leading plus sign, so "06 12 34 56
            // 78" with "FR" gives "+33612345678".
            val number = phoneUtil.parse(phoneNumber, isoCode)
            phoneUtil.format(
                number,
                PhoneNumberUtil.PhoneNumberFormat.E164
            )
        } catch (e: NumberParseException) {
            // Only NumberParseException is caught, and the log line leaves out the input number.
            Log.e("LibPhoneNumberUtils", "number parse exception thrown")
            null
        }
    }
}

/*
 * Checks the country list, phone number formatting and search folding helpers on fixed inputs.
 */
package com.beltetia.mobile.incommon

import org.robolectric.RuntimeEnvironment
import com.beltetia.mobile.incommon.extention.normalizeForSearch
import com.beltetia.mobile.incommon.utils.CountryUtils
import com.beltetia.mobile.incommon.utils.LibPhoneNumberUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun countriesLoadOnceAndAreFoundByCodeInAnyCase() {
        val list = CountryUtils.loadCountries(RuntimeEnvironment.getApplication())
        assertTrue(list.size > 200)
        // A null context works here only because the list is already cached, and the same instance
        // comes back.
        assertSame(list, CountryUtils.loadCountries(null))
        // A lowercase code still finds the entry.
        val monaco = CountryUtils.findCountry(null, "mc")!!
        assertEquals(377, monaco.dialCode)
        assertNull(CountryUtils.findCountry(null, "zz"))
    }

    @Test
    fun phoneNumbersFormatAsE164OrNull() {
        // A national number takes its region from the second argument, while a number starting
        // with + keeps its own prefix despite FR.
        assertEquals("+33612345678", LibPhoneNumberUtils.toE164("06 12 34 56 78", "FR"))
        assertEquals("+37799123456", LibPhoneNumberUtils.toE164("+377 99 12 34 56", "FR"))
        assertNull(LibPhoneNumberUtils.toE164("not a number", "MC"))
    }

    @Test
    fun searchTextIsFolded() {
        // Accents are dropped, and the hyphen and apostrophe become spaces.
        assertEquals("Cote d Or", "Côte-d'Or".normalizeForSearch())
    }
}

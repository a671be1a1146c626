/*
 * Loads the country list once from a bundled raw JSON resource with Gson and keeps it in a shared
 * list that later calls reuse. findCountry looks a country up by its two-letter code through that
 * same cache, and readRawResource turns the resource into a string for the loader.
 */
package com.beltetia.mobile.incommon.utils

import android.content.Context
import android.util.Log

import androidx.annotation.RawRes

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.beltetia.mobile.incommon.model.Country

import java.io.IOException
import java.util.Locale

import mc.gouv.mconnect.R

/**
 * Country list util.
 */
object CountryUtils {

    /**
     * The countries list.
     */
    private val countries: ArrayList<Country> = arrayListOf()

    /** The Tag for logger. */
    private const val TAG = "CountryUtils"

    /**
     * Get countries from R.raw file
     *
     * @param context app context
     * @return List of countries
     */
    fun loadCountries(context: Context?): ArrayList<Country> {
        // Once filled, the cache is returned as is, so the resource is parsed at most once after a
        // successful load, and every caller gets the same mutable list.
        if (countries.isNotEmpty()) {
            return countries
        }

        // A null context gives a fresh empty list and leaves the cache empty, so a later call with
        // a context still loads.
        if (context == null) {
            return arrayListOf()
        }

        // Any failure, including a null string from readRawResource, is logged and leaves the
        // cache as it was; an empty cache means the next call tries again.
        try {
            val jsonStr = readRawResource(context, R.raw.countries)
            val gson: Gson = GsonBuilder().create()
            val countriesAsTab = gson.fromJson<Array<Country>>(jsonStr, Array<Country>::class.java)
            countries.addAll(countriesAsTab.asList())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "error reading countries json $e")
        }
        return countries
    }

    fun findCountry(context: Context?, iso: String): Country? {
        val countries = loadCountries(context)
        // Both codes are lowercased before comparing, so "FR" matches "fr"; the result is null
        // when nothing matches or the list is empty.
        return countries.firstOrNull { country -> country.iso2.lowercase(Locale.getDefault()) == iso.lowercase(Locale.getDefault()) }
    }

    private fun readRawResource(context: Context, @RawRes res: Int): String? {
        return try {
            val inputStream = context.resources.openRawResource(res)
            // The buffer is sized from available() and filled by a single read call.
            val b = ByteArray(inputStream.available())
            inputStream.read(b)
            inputStream.close()

            String(b)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(TAG, "error reading countries json $e")
            null
        }
    }
}

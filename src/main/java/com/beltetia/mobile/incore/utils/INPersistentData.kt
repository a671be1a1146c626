/*
 * Small persistent key-value store on SharedPreferences. Each group is a preferences file (the
 * default group when none is given), opened with the given flags as its file mode; each value is
 * kept as its JSON text and read back with Gson as the type asked for, so strings, numbers,
 * booleans, dates, enums and models all use the same path. Without a context nothing is stored
 * and loads give the default.
 */
package com.beltetia.mobile.incore.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

object INPersistentData {

    private const val DEFAULT_GROUP = "in.pd"

    private val gson = Gson()

    private fun preferences(context: Context?, group: String?, flags: Int?): SharedPreferences? =
        context?.getSharedPreferences(group ?: DEFAULT_GROUP, flags ?: Context.MODE_PRIVATE)

    /**
     * Returns the value stored under key, or default when there is none or it cannot be read as
     * type.
     */
    fun <T> load(key: String, context: Context?, group: String? = null, default: T?, type: Class<T>, flags: Int? = null): T? {
        val json = preferences(context, group, flags)?.getString(key, null) ?: return default
        return try {
            gson.fromJson(json, type) ?: default
        } catch (e: RuntimeException) {
            default
        }
    }

    fun save(key: String, value: Any?, context: Context?, group: String? = null, flags: Int? = null) {
        preferences(context, group, flags)?.edit()?.putString(key, gson.toJson(value))?.apply()
    }

    fun remove(context: Context, key: String, group: String?) {
        preferences(context, group, null)?.edit()?.remove(key)?.apply()
    }

    /**
     * Removes the key and writes the file at once.
     */
    fun removeNow(context: Context, key: String, group: String) {
        preferences(context, group, null)?.edit()?.remove(key)?.commit()
    }
}

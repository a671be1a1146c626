/*
 * Contract to derive a device fingerprint string and to reset its stored inputs.
 */
package com.beltetia.mobile.incore.manager

import android.content.Context

interface INPhoneFingerPrintManager {
    fun getFingerPrint(context: Context): String
    fun clearFingerPrint(context: Context)
}

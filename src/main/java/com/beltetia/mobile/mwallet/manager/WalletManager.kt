/*
 * Declares a single initialization step taking an Android Context.
 */
package com.beltetia.mobile.mwallet.manager

import android.content.Context

interface WalletManager {

    fun initialize(context: Context)


}

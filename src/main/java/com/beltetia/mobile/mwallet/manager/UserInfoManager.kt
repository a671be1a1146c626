/*
 * Declares fetching user information, which ends either in onSuccess or in onError with the
 * Throwable.
 */
package com.beltetia.mobile.mwallet.manager

import android.content.Context

interface UserInfoManager {

    /**
     * Fetches user information
     */
    fun fetchUserInfo(context: Context, callback: UserInfoManagerManagerCallback)

    interface UserInfoManagerManagerCallback {
        fun onSuccess()
        fun onError(throwable: Throwable?)
    }
}

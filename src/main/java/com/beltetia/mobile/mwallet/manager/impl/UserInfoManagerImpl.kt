/*
 * Fetches the current user's info only while UserData holds none: a cached value answers at once,
 * otherwise the user info service is called and UserInfoCallback fills the cache.
 */
package com.beltetia.mobile.mwallet.manager.impl

import android.content.Context
import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.userinfo.UserInfoService

class UserInfoManagerImpl : UserInfoManager {
    companion object {
    }

    override fun fetchUserInfo(context: Context, callback: UserInfoManager.UserInfoManagerManagerCallback) {
        if (UserData.userInfo != null) {
            callback.onSuccess()
            return
        }

        // A new service instance is created on each uncached call.
        val userInfoService = Service.USER_INFO.instance.createApi(context, null) as UserInfoService
        userInfoService
                .getUserInfo()
                .enqueue(UserInfoCallback(callback))
    }

}

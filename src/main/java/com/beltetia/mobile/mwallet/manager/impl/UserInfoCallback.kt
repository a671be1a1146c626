/*
 * Stores the user info from a 200 reply in UserData and tells the caller; any other status goes to
 * onError(null), and a network failure goes to onError with the throwable.
 */
package com.beltetia.mobile.mwallet.manager.impl

import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.userinfo.UserInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoCallback(private val callback: UserInfoManager.UserInfoManagerManagerCallback) : Callback<UserInfo?> {
    override fun onResponse(call: Call<UserInfo?>, response: Response<UserInfo?>) {
        when(response.code()){
            200 -> {
                // A 200 with no body stores null and still reports success, so the next
                // fetchUserInfo asks the server again.
                UserData.userInfo = response.body()
                callback.onSuccess()
            }
            else -> {
                callback.onError(null)
            }
        }
    }

    override fun onFailure(call: Call<UserInfo?>, t: Throwable) {
        callback.onError(t)
    }

}

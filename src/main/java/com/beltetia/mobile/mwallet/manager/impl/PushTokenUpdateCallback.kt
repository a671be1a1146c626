/*
 * Turns the outcome of the push token update request into one UpdatePushTokenResult passed to the
 * given function. A 200 means SUCCESS, and a 400 whose error body carries the code BUSI-MANAGE-1
 * means WALLET_DATA_MISSING. Any other status, an unparsable error body or a network failure means
 * ERROR.
 */
package com.beltetia.mobile.mwallet.manager.impl

import com.google.gson.GsonBuilder
import com.beltetia.mobile.mwallet.model.ErrorApi
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushTokenUpdateCallback(private val callback: (PushTokenManagerImpl.UpdatePushTokenResult) -> Unit) : Callback<ResponseBody?> {


    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        when(response.code()) {
            200 -> {
                callback(PushTokenManagerImpl.UpdatePushTokenResult.SUCCESS)
            }
            400 -> {
                try {
                    // The error body is read once and parsed with Gson; a missing or empty body
                    // makes errorApi null, so reading its code throws and the catch reports ERROR.
                    val errorApi = GsonBuilder().create().fromJson(response.errorBody()?.string(), ErrorApi::class.java)
                    if (errorApi.code == "BUSI-MANAGE-1") {
                        callback(PushTokenManagerImpl.UpdatePushTokenResult.WALLET_DATA_MISSING)
                    } else {
                        callback(PushTokenManagerImpl.UpdatePushTokenResult.ERROR)
                    }
                } catch (ex: Exception) {
                    callback(PushTokenManagerImpl.UpdatePushTokenResult.ERROR)
                }
            }
            else -> {
                callback(PushTokenManagerImpl.UpdatePushTokenResult.ERROR)
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        callback(PushTokenManagerImpl.UpdatePushTokenResult.ERROR)
    }
}

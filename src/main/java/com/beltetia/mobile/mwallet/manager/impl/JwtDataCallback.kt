/*
 * Bridges the public key request to token verification. A successful reply is parsed on a doAsync
 * worker, and its pubkey field is cached as PEM in JwtManagerImpl. The stored jwt is then verified
 * with that key. Every failure path reports to the same JwtManagerCallback that validateToken was
 * given.
 */
package com.beltetia.mobile.mwallet.manager.impl

import com.beltetia.mobile.mwallet.manager.JwtManager
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JwtDataCallback(val callback: JwtManager.JwtManagerCallback,
                      val manager: JwtManagerImpl,
                      val jwt: String) : Callback<ResponseBody?> {
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        callback.onError(t)
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        doAsync {
            var responseBody: ResponseBody? = null

            try {
                // Only status 200 with a non-null body goes on; any other code, such as 204 or
                // 404, ends in onError(null) with no throwable. The also call keeps the body so it
                // can be read below.
                if (response.code() == 200 && response.body().also {responseBody = it} != null) {
                    val publicKeyJson = JSONObject(responseBody?.string()!!)

                    // Wrap the received key into PEM form for later parsing
                    JwtManagerImpl.publicKeyPem = """-----BEGIN PUBLIC KEY-----
                                                    |${publicKeyJson.get("pubkey")}
                                                    |-----END PUBLIC KEY-----
                                                """.trimMargin()
                    JwtManagerImpl.verifyToken(jwt, callback)
                } else {
                    callback.onError(null)
                }

            } catch (e: Exception) {
                // A body that is not JSON or has no pubkey field throws before publicKeyPem is
                // assigned, so the cached key stays unchanged and the exception goes to the
                // caller.
                callback.onError(e)
            }
        }
    }
}

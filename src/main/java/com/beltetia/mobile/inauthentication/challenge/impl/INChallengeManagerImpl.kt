/*
 * Answers an authentication challenge against a remote service, either by accepting it with a
 * one-time control code or by rejecting it. Accept derives the code from the shared secret and a
 * counter kept in persistent storage. It then builds an HTTP client whose client key comes from a
 * key store, a supplied key manager or nothing, and sends the request asynchronously. Every
 * outcome is reported through the caller's callback as a result state plus an optional throwable.
 * The counter is advanced and saved only after a 200 reply, so accept and storeCounter must keep
 * using the same storage keys.
 */
package com.beltetia.mobile.inauthentication.challenge.impl

import android.content.Context
import com.google.gson.GsonBuilder
import com.beltetia.mobile.inauthentication.challenge.INChallengeManager
import com.beltetia.mobile.inauthentication.model.INChallengeAcceptParameters
import com.beltetia.mobile.inauthentication.model.INChallengeRejectParameters
import com.beltetia.mobile.inauthentication.model.INChallengeRequest
import com.beltetia.mobile.inauthentication.model.INChallengeResultState
import com.beltetia.mobile.inauthentication.model.INRejectChallengeRequest
import com.beltetia.mobile.inauthentication.service.INChallengeService
import com.beltetia.mobile.incommunication.generator.INRetrofitServiceGenerator
import com.beltetia.mobile.incommunication.model.INErrorApi
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.incore.utils.INPersistentData
import java.nio.ByteBuffer
import java.security.Key
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own; between calls the counter lives only in persistent storage.
 */
internal class INChallengeManagerImpl : INChallengeManager {
    override fun accept(
        parameters: INChallengeAcceptParameters,
        callback: (INChallengeResultState, Throwable?) -> Unit
    ) {

        val secret = parameters.secretContainer

        // The secret string's US-ASCII bytes are used directly as the HMAC key, with no other
        // decoding of the text.
        val key : Key = SecretKeySpec(secret.toByteArray(Charsets.US_ASCII), "RAW")
        val hotp = parameters.hotpAlgo

        // HOTP: HMAC of the counter, dynamic truncation, 6 digits
        fun getOTP(counter: Long): Int {
            return try {
                // A fresh Mac is obtained on each call for the algorithm named by hotpAlgo. An
                // unknown name is rethrown below as IllegalArgumentException, which escapes accept
                // before any request is sent.
                val mac: Mac = Mac.getInstance(hotp.algorithm)
                mac.init(key)
                val data = ByteBuffer.allocate(8)
                // The counter is written as eight big-endian bytes, which is the ByteBuffer
                // default. The same buffer is reused afterwards for the truncation.
                data.putLong(0, counter)
                val byteArray = data.array()
                val hash: ByteArray = mac.doFinal(byteArray)
                // The low four bits of the last hash byte pick an offset from 0 to 15. For
                // example, a last byte of 0x5A gives offset 10, so hash bytes 10 to 13 are taken.
                val offset = (hash.get(hash.size - 1).toInt() and 0xf).toByte()
                for (i in 0..3) {
                    // Overwrites the first four bytes of the counter buffer, so getInt(0) reads
                    // the selected bytes as a big-endian int.
                    data.put(i, hash.get(offset + i))
                }
                // Clearing the sign bit keeps the value non-negative; for example, 0x9A3B2C1D
                // becomes 0x1A3B2C1D.
                val truncatedHash: Int = data.getInt(0) and 0x7FFFFFFF
                // The remainder always lies between 0 and 999999.
                truncatedHash % 1000000
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalArgumentException("Cannot compute HMAC because ${hotp}.algorithm algorithm cannot be loaded")
            }
        }
        // Reads the stored counter and falls back to 0 when nothing has been saved yet.
        // storeCounter writes under the same two keys.
        var counter: Int = INPersistentData.load(
            "cd.b",
            parameters.context,
            "cd.a",
            0,
            Int::class.java
        )!!

        // Always six digits: a code below 100000 is padded with zeros; for example, 4271 is sent
        // as "004271".
        val controlCode = getOTP(counter.toLong()).toString().padStart(6, '0')

        val request = INChallengeRequest(
            controlCode,
            parameters.userId,
            parameters.phoneFingerPrint,
            parameters.notificationId
        )

        // The client key source is chosen in this order: a key store in p12, then a single
        // supplied key manager, then none. All three branches pass the same pinning hashes.
        val service = if (parameters.p12 != null ) {
            val kmf = KeyManagerFactory.getInstance("X509")
            // The key store's keys are opened with a null password.
            kmf.init(parameters.p12, null)
            val kms = kmf.keyManagers
            INRetrofitServiceGenerator.createServiceWithKeyManagers(
                INChallengeService::class.java,
                parameters.context,
                kms,
                parameters.baseUrl,
                false,
                null,
                *parameters.pinningHash
            )
        } else if (parameters.keyManager != null) {
            INRetrofitServiceGenerator.createServiceWithKeyManagers(
                INChallengeService::class.java,
                parameters.context,
                arrayOf(parameters.keyManager),
                parameters.baseUrl,
                false,
                null,
                *parameters.pinningHash
            )
        } else {
            INRetrofitServiceGenerator.createService(
                INChallengeService::class.java,
                parameters.context,
                parameters.baseUrl,
                true,
                null,
                *parameters.pinningHash
            )

        }
        // The call is asynchronous, so accept returns at once and the callback runs later from
        // Retrofit's response handling.
        service.authenticate(request, parameters.serviceUri, parameters.eIDASLevel).enqueue(
            object: Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    when (response.code()) {
                        200 -> {
                            // Only a 200 advances the counter. The pre-increment saves counter
                            // plus one, so the next accept computes a new code, while any other
                            // outcome leaves the same counter for a retry.
                            storeCounter(parameters.context, ++counter)
                            callback(INChallengeResultState.CHALLENGE_SUCCESS, null)
                        }
                        400 -> {
                            val gson = GsonBuilder().create()
                            try {
                                val pojo =
                                    gson.fromJson(
                                        response.errorBody()?.string(),
                                        INErrorApi::class.java
                                    )
                                // The error body is parsed as INErrorApi. The code BUSI-AUTHENT-8
                                // maps to the expired state, and any other code is a plain
                                // failure.
                                if (pojo.getCode() == "BUSI-AUTHENT-8") {
                                    callback(INChallengeResultState.CHALLENGE_EXPIRED, null)
                                } else {
                                    callback(INChallengeResultState.CHALLENGE_FAILED, null)
                                }
                            } catch (e: Exception) {
                                // If the body is empty or not JSON, parsing or the code lookup
                                // throws, and that exception is passed along with the failure
                                // state.
                                callback(INChallengeResultState.CHALLENGE_FAILED, e)
                            }
                        }
                        else -> {
                            callback(INChallengeResultState.CHALLENGE_FAILED, null)
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    // A missing network is reported without a throwable; every other transport
                    // error is forwarded with it.
                    if (t is NoNetworkException) {
                       callback(INChallengeResultState.NETWORK_NOT_AVAILABLE, null)
                    } else {
                       callback(INChallengeResultState.CHALLENGE_FAILED, t)
                    }
                }

            })

    }

    override fun reject(
        parameters: INChallengeRejectParameters,
        callback: (INChallengeResultState, Throwable?) -> Unit
    ) {

        // A rejection carries no control code, uses no client key managers and leaves the stored
        // counter untouched.
        val request = INRejectChallengeRequest(
            parameters.userId,
            parameters.phoneFingerPrint,
            parameters.notificationId
        )

        val service = INRetrofitServiceGenerator.createService(
            INChallengeService::class.java,
            parameters.context,
            parameters.baseUrl,
            false,
            null,
            *parameters.pinningHash
        )
        service.reject(request, parameters.serviceUri).enqueue(
            object: Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Status handling mirrors accept, mapping the same cases onto the REJECT_*
                    // states.
                    when (response.code()) {
                        200 -> {
                            callback(INChallengeResultState.REJECT_SUCCESS, null)
                        }
                        400 -> {
                            val gson = GsonBuilder().create()
                            try {
                                val pojo =
                                    gson.fromJson(
                                        response.errorBody()?.string(),
                                        INErrorApi::class.java
                                    )
                                if (pojo.getCode() == "BUSI-AUTHENT-8") {
                                    callback(INChallengeResultState.REJECT_EXPIRED, null)
                                } else {
                                    callback(INChallengeResultState.REJECT_FAILED, null)
                                }
                            } catch (e: Exception) {
                                callback(INChallengeResultState.REJECT_FAILED, e)
                            }
                        }
                        else -> {
                            callback(INChallengeResultState.REJECT_FAILED, null)
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    if (t is NoNetworkException) {
                        callback(INChallengeResultState.NETWORK_NOT_AVAILABLE, null)
                    } else {
                        callback(INChallengeResultState.REJECT_FAILED, t)

                    }
                }

            })
    }


    /**
     * Saves under the same keys that accept reads from. Accept calls this after a 200, and callers
     * can also use it to set the counter directly.
     */
    override fun storeCounter(context: Context, value: Int) {
        INPersistentData.save(
            "cd.b",
            value,
            context,
            "cd.a"
        )
    }
}

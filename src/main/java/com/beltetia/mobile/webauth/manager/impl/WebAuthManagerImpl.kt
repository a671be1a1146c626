/*
 * Web authentication with a signer (the wallet's key store or the ID card): the signer's
 * certificate is sent with an integrity token and the back end answers a challenge; the challenge
 * signed by the signer opens the session (a cookie shared with the app's other cookie services).
 * The calls run off the main thread; the callback is told on the main thread.
 */
package com.beltetia.mobile.webauth.manager.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64

import com.beltetia.mobile.incommunication.generator.INRetrofitServiceGenerator
import com.beltetia.mobile.incommunication.model.INErrorApi
import com.beltetia.mobile.webauth.manager.WebAuthManagerCallback
import com.beltetia.mobile.webauth.model.WebAuthException
import com.beltetia.mobile.webauth.provider.WebAuthProvider
import com.beltetia.mobile.webauth.service.card.CardAuthRequest
import com.beltetia.mobile.webauth.service.card.CardChallengeRequest
import com.beltetia.mobile.webauth.service.card.CardService
import com.google.android.play.core.integrity.StandardIntegrityManager
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Response

class WebAuthManagerImpl private constructor(
    private val provider: WebAuthProvider,
    private val context: Context,
    private val pinningHash: Array<out String>
) {

    fun authenticate(callback: WebAuthManagerCallback, integrityTokenProvider: StandardIntegrityManager.StandardIntegrityTokenProvider?) {
        val mainHandler = Handler(Looper.getMainLooper())
        CoroutineScope(Dispatchers.IO).launch {
            val error: Throwable? = try {
                authenticate(integrityTokenProvider)
            } catch (e: Exception) {
                e
            }
            mainHandler.post { if (error == null) callback.onSuccess() else callback.onError(error) }
        }
    }

    /** Returns null when the session is open, else the back end's refusal. */
    private suspend fun authenticate(integrityTokenProvider: StandardIntegrityManager.StandardIntegrityTokenProvider?): Throwable? {
        val service = INRetrofitServiceGenerator.createService(CardService::class.java, context, AUTH_URL, true, null, *pinningHash)
        val certificate = provider.getCertificate() ?: return WebAuthException("NO_CERTIFICATE")
        val request = CardChallengeRequest(Base64.encodeToString(certificate.encoded, Base64.NO_WRAP))
        val challenge = service.cardChallenge(request, request.getIntegrityToken(integrityTokenProvider)).execute()
        val challengeText = challenge.body()?.challenge ?: return refusal(challenge)
        val signature = provider.sign(Base64.decode(challengeText, Base64.NO_WRAP)) ?: return WebAuthException("NO_SIGNATURE")
        val auth = service.cardAuth(CardAuthRequest(Base64.encodeToString(signature, Base64.NO_WRAP))).execute()
        return if (auth.isSuccessful) null else refusal(auth)
    }

    private fun refusal(response: Response<*>): WebAuthException {
        val code = try {
            Gson().fromJson(response.errorBody()?.string(), INErrorApi::class.java)?.getCode()
        } catch (e: Exception) {
            null
        }
        return WebAuthException(code ?: "HTTP-${response.code()}")
    }

    companion object {
        /** The API host of the app's cookie services, so the session reaches them. */
        private const val AUTH_URL = "https://sc.mconnect.mc/api/"

        fun create(provider: WebAuthProvider, context: Context, vararg pinningHash: String) =
            WebAuthManagerImpl(provider, context, pinningHash)
    }
}

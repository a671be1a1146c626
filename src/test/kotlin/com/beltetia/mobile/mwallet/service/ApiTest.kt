package com.beltetia.mobile.mwallet.service

import com.beltetia.mobile.incommunication.INCommunication
import com.beltetia.mobile.incommunication.generator.INRetrofitServiceGenerator
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import android.os.Looper
import com.beltetia.mobile.mwallet.manager.JwtManager
import com.beltetia.mobile.mwallet.manager.impl.JwtManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl.UpdatePushTokenResult
import com.beltetia.mobile.mwallet.model.ErrorApi
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.activation.ActivationCodeRequest
import com.beltetia.mobile.mwallet.service.api.activation.ActivationRequest
import com.beltetia.mobile.mwallet.service.api.activation.ActivationService
import com.beltetia.mobile.mwallet.service.api.activation.ValidationCodeRequest
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyRequest
import com.beltetia.mobile.mwallet.service.api.jwt.JwtService
import com.beltetia.mobile.mwallet.service.api.password.UpdatePasswordRequest
import com.beltetia.mobile.mwallet.service.api.pushtoken.UpdatePushTokenRequest
import com.beltetia.mobile.webauth.provider.KeyStoreWebAuthProvider
import com.beltetia.mobile.webauth.service.card.CardAuthRequest
import com.beltetia.mobile.webauth.service.card.CardChallengeRequest
import com.beltetia.mobile.webauth.service.card.CardService
import com.google.gson.Gson
import io.jsonwebtoken.Claims
import io.jsonwebtoken.Jwts
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import stubs.backend.BackendStandIn
import java.security.KeyPairGenerator
import java.time.Duration
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start()
    private val phone = "0037799123456"

    init {
        // Replaces the shared INCommunication instance with an empty header map before any service
        // is created.
        INCommunication.instance = INCommunication(hashMapOf())
        // Registers the citizen that the activation and session calls use.
        backend.citizens[phone] = BackendStandIn.Citizen(phone, "Jean", "Rainier", "1990-05-01")
    }

    @After
    fun stop() = backend.stop()

    /**
     * errorBody()!! fails the test on a successful answer, so this is used only where an error is
     * expected.
     */
    private fun errorCode(response: Response<*>) = Gson().fromJson(response.errorBody()!!.string(), ErrorApi::class.java)

    private fun activate(pin: String = "hash-1234", overwrite: Boolean = false): String {
        val activation = ActivationService.create(context)
        activation.askSmsCode(ActivationCodeRequest(phone, "fp")).execute()
        activation.validateCode(ValidationCodeRequest(backend.smsSent[phone], phone, "fp")).execute()
        val request = ActivationRequest("fp", pin, "push", phone, "Pixel", overwrite, true)
        // activation is a suspend call, run blocking; a refused activation throws HttpException
        // rather than answering.
        return runBlocking { activation.activation(request, null) }.encryptedContainer
    }

    /**
     * Returns the raw response, so a wrong PIN comes back as an error response rather than an
     * exception.
     */
    private fun containerKey(pin: String) =
        (Service.CONTAINER_KEY.instance.createApi(context, null)).getContainerKey(ContainerKeyRequest("fp", pin, phone, null), null).execute()

    /** Opens a session with the wallet's certificate, as web authentication does. */
    private fun signIn(encryptedContainer: String) {
        // The PIN hash fixed in activate opens the container, whose PKCS#12 supplies the
        // certificate and the signing key.
        val key = containerKey("hash-1234").body()!!.containerKey
        INContainerManagerImpl().saveContainer(context, encryptedContainer)
        val provider = KeyStoreWebAuthProvider(INContainerManagerImpl().loadContainer(context, key).getPKCS12()!!)
        val cards = INRetrofitServiceGenerator.createService(CardService::class.java, context, "https://auth.example/api/", true, null)
        // The challenge is asked for with the certificate's encoded bytes in Base64, and the
        // Base64 challenge is decoded before signing.
        val challenge = cards.cardChallenge(CardChallengeRequest(Base64.getEncoder().encodeToString(provider.getCertificate()!!.encoded)), null).execute().body()!!
        val signature = provider.sign(Base64.getDecoder().decode(challenge.challenge))!!
        assertEquals(200, cards.cardAuth(CardAuthRequest(Base64.getEncoder().encodeToString(signature))).execute().code())
    }

    @Test
    fun smsCodeIsSentAndValidated() {
        val activation = ActivationService.create(context)
        // An invalid phone and a validation before any code was sent each get their own error
        // code.
        assertEquals("BUSI-MANAGE-10", errorCode(activation.askSmsCode(ActivationCodeRequest("12", "fp")).execute()).code)
        assertEquals("BUSI-MANAGE-8", errorCode(activation.validateCode(ValidationCodeRequest("000000", phone, "fp")).execute()).code)
        assertEquals(200, activation.askSmsCode(ActivationCodeRequest(phone, "fp")).execute().code())
        val code = backend.smsSent[phone]!!
        // Picks a code certain to differ from the one sent.
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals("BUSI-MANAGE-7", errorCode(activation.validateCode(ValidationCodeRequest(wrong, phone, "fp")).execute()).code)
        assertEquals(200, activation.validateCode(ValidationCodeRequest(code, phone, "fp")).execute().code())
    }

    @Test
    fun activationAnswersAContainerThatTheContainerKeyOpens() {
        val encrypted = activate()
        val wrong = containerKey("nope")
        val error = errorCode(wrong)
        assertEquals("BUSI-COMMON-3", error.code)
        // A wrong PIN hash reports the attempts still left, 2 after this one.
        assertEquals(2, error.leftAttempts)
        val key = containerKey("hash-1234").body()!!.containerKey
        INContainerManagerImpl().saveContainer(context, encrypted)
        val container = INContainerManagerImpl().loadContainer(context, key)
        assertTrue(container.secret.isNotEmpty())
        assertTrue(container.getPKCS12()!!.containsAlias("wallet"))

        // a second activation of the same citizen is refused unless it overwrites
        val again = try { activate(); null } catch (e: HttpException) { e }!!
        val exists = Gson().fromJson(again.response()!!.errorBody()!!.string(), ErrorApi::class.java)
        assertEquals("BUSI-MANAGE-16", exists.code)
        // The refusal names the device of the existing activation, taken from activate's request.
        assertEquals("Pixel", exists.metadata!!["deviceName"])
        activate(overwrite = true)
    }

    @Test
    fun signedInSessionReadsUserInfoChangesPinAndRevokes() {
        val encrypted = activate()
        val userInfo = Service.USER_INFO.instance.createApi(context, null)
        assertEquals(401, userInfo.getUserInfo().execute().code())
        signIn(encrypted)
        // userInfo was created before sign-in yet now succeeds, so the session is not fixed when a
        // service is created.
        assertEquals("Jean", userInfo.getUserInfo().execute().body()!!.givenName)

        val password = Service.PASSWORD.instance.createApi(context, null)
        assertEquals(200, password.updatePassword(UpdatePasswordRequest(phone, "hash-9999", "fp")).execute().code())
        assertEquals(200, containerKey("hash-9999").code())
        // After the PIN change only the new hash opens the container; the old one gets the
        // wrong-PIN code.
        assertEquals("BUSI-COMMON-3", errorCode(containerKey("hash-1234")).code)

        backend.requestAuthentication(phone, "2", "Mairie")
        val state = Service.CHALLENGE.instance.createApi(context, null).getChallengeState().execute().body()!!
        assertEquals("2", state.data!!.eIDASLevel)

        assertEquals(200, Service.REVOCATION.instance.createApi(context, 15L).revoke().execute().code())
        // After revocation the current PIN no longer opens the container and gets a different
        // error code.
        assertEquals("BUSI-MANAGE-1", errorCode(containerKey("hash-9999")).code)
    }

    /** Runs a call that answers through a callback on the main thread, and waits for the answer. */
    private fun await(call: ((Any?) -> Unit) -> Unit): Any {
        val result = LinkedBlockingQueue<Any>()
        // LinkedBlockingQueue takes no nulls, so a null answer is queued as the string "null".
        call { result.add(it ?: "null") }
        var answer: Any? = null
        // Each pass runs 20 ms of main looper time, then waits up to 20 ms of real time for the
        // answer.
        while (answer == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            answer = result.poll(20, TimeUnit.MILLISECONDS)
        }
        return answer
    }

    /**
     * Answers the token's subject when it is valid, or the error otherwise.
     */
    private fun validate(token: String) = await { answer ->
        JwtManagerImpl(context).validateToken(token, object : JwtManager.JwtManagerCallback {
            override fun onSuccess(claims: Claims) = answer(claims.subject)
            override fun onError(throwable: Throwable?) = answer(throwable)
        })
    }

    @Test
    fun pushTokenProvidersJwtAndKioskState() {
        val pushTokens = PushTokenManagerImpl()
        val request = UpdatePushTokenRequest(null, phone, "token-2", "hash-of-token-1", "fp")
        // Before any activation the update finds no wallet data.
        assertEquals(UpdatePushTokenResult.WALLET_DATA_MISSING, await { pushTokens.updatePushToken(request, context, it) })
        activate()
        assertEquals(UpdatePushTokenResult.SUCCESS, await { pushTokens.updatePushToken(request, context, it) })
        assertEquals("token-2", backend.wallets[phone]!!.pushToken)

        val providers = Service.PROVIDERS.instance.createApi(context, null).getProviders("fr").execute().body()!!
        assertEquals(listOf("logos/mairie.png", "logos/impots.png"), providers.map { it.logo })

        // an activation JWT is checked with the key that the back-end hands out; a forged one fails
        assertEquals(phone, validate(backend.issueJwt(phone)))
        val forged = Jwts.builder().subject(phone).signWith(KeyPairGenerator.getInstance("EC").generateKeyPair().private).compact()
        assertTrue(validate(forged) is Throwable)

        val jwt = JwtService.create(context)

        // A kiosk activation is keyed by its bearer value; aborting the JWT removes it, and later
        // state reads answer 401.
        backend.kioskActivations["K-1"] = phone to "WALLET_PIN_DEFINED"
        val activation = ActivationService.create(context)
        assertEquals("WALLET_PIN_DEFINED", runBlocking { activation.activationState("Bearer K-1") })
        runBlocking { jwt.abortJwt("Bearer K-1") }
        // The state call throws HttpException on 401, and only its code is kept.
        val expired = try { runBlocking { activation.activationState("Bearer K-1") } } catch (e: HttpException) { e.code() }
        assertEquals(401, expired)
        assertNull(backend.kioskActivations["K-1"])

        backend.stop()
        assertEquals(UpdatePushTokenResult.ERROR, await { pushTokens.updatePushToken(request, context, it) })
    }
}

/*
 * Runs the challenge manager's accept and reject against a local HTTP server that records each
 * request's path and body and answers with a status and error body the test sets. await turns each
 * callback call into a blocking one by pumping the paused main looper until the answer comes. The
 * tests check the one-time codes sent, when the counter moves, and how error codes map to result
 * states.
 */
package com.beltetia.mobile.inauthentication

import android.os.Looper
import com.beltetia.mobile.inauthentication.challenge.impl.INChallengeManagerImpl
import com.beltetia.mobile.inauthentication.model.INChallengeAcceptParameters
import com.beltetia.mobile.inauthentication.model.INChallengeRejectParameters
import com.beltetia.mobile.inauthentication.model.INChallengeResultState
import com.beltetia.mobile.incommunication.INCommunication
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ChallengeManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private val requests = mutableListOf<Pair<String, String>>()
    private var status = 200
    private var errorBody = ""

    @Before
    fun start() {
        // Replaces the shared INCommunication instance before each test, so each starts from the
        // same header map.
        INCommunication.instance = INCommunication(hashMapOf("X-App" to "test"))
        // Port 0 lets the system pick a free port; baseUrl reads the bound port back.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.rawPath to String(exchange.requestBody.readBytes()))
            // Any non-200 status answers with errorBody; a 200 answers with an empty JSON object.
            val body = (if (status == 200) "{}" else errorBody).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private val baseUrl get() = "http://127.0.0.1:${server.address.port}/api/"

    private fun accept(): INChallengeResultState = await { done ->
        INChallengeManagerImpl().accept(INChallengeAcceptParameters(
            context = context, eIDASLevel = "2", notificationId = "n1", secretContainer = "12345678901234567890",
            phoneFingerPrint = "fp", userId = "u1", serviceUri = "svc", baseUrl = baseUrl)) { state, _ -> done(state) }
    }

    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        val deadline = System.currentTimeMillis() + 10000
        // Callbacks posted to the main looper run only when it is idled, while the server answers
        // on its own thread in real time, hence both idling and sleeping; after 10 s result!!
        // throws.
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    /**
     * Reads the hotp field from the JSON body of the latest request.
     */
    private fun lastHotp() = JsonParser.parseString(requests.last().second).asJsonObject["hotp"].asString

    @Test
    fun acceptSendsRfc4226CodesAndAdvancesTheCounterOnSuccessOnly() {
        assertEquals(INChallengeResultState.CHALLENGE_SUCCESS, accept())
        assertEquals("/api/svc/authenticate/level/2", requests.last().first)
        assertEquals("755224", lastHotp())
        status = 500
        assertEquals(INChallengeResultState.CHALLENGE_FAILED, accept())
        assertEquals("287082", lastHotp()) // counter 1, kept for the retry
        status = 200
        // Succeeds with the same counter-1 code, so the counter moves only now and the next accept
        // sends the following code.
        accept()
        assertEquals("287082", lastHotp())
        assertEquals(INChallengeResultState.CHALLENGE_SUCCESS, accept())
        assertEquals("359152", lastHotp())
        // Setting the counter directly reaches a code with a leading zero, which must still be
        // sent as six characters.
        INChallengeManagerImpl().storeCounter(context, 30)
        accept()
        assertEquals("026920", lastHotp()) // six digits, the RFC's zero padding
    }

    @Test
    fun errorCodesMapToExpiredOrFailed() {
        // Only BUSI-AUTHENT-8 maps to expired, for accept and reject alike; another code gives a
        // plain failure.
        status = 400
        errorBody = """{"code":"BUSI-AUTHENT-8","message":"expired"}"""
        assertEquals(INChallengeResultState.CHALLENGE_EXPIRED, accept())
        errorBody = """{"code":"BUSI-AUTHENT-1"}"""
        assertEquals(INChallengeResultState.CHALLENGE_FAILED, accept())
        errorBody = """{"code":"BUSI-AUTHENT-8"}"""
        val reject = await<INChallengeResultState> { done ->
            INChallengeManagerImpl().reject(INChallengeRejectParameters(context, "n1", "fp", "u1", "svc", baseUrl)) { state, _ -> done(state) }
        }
        assertEquals(INChallengeResultState.REJECT_EXPIRED, reject)
        assertEquals("/api/svc/reject", requests.last().first)
    }
}

package com.beltetia.mobile.mwallet.provider

import com.fenlelia.scmapi.Reader
import com.fenlelia.scmapi.ReaderEvents
import com.beltetia.mobile.mwallet.manager.CardReaderManager
import com.fenlelia.cardsystem.CardSystem
import com.fenlelia.scmapiembed.SCMEmbedEnvironment
import com.fenlelia.scmapi.Token
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import com.fenlelia.scmapi.SCMException
import com.fenlelia.scmapi.http.HttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.card.CardServerStandIn
import stubs.card.ShadowSCWSSystem
import java.security.Signature
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSCWSSystem::class], instrumentedPackages = ["com.fenlelia.scmiddleware"])
class CardReadingTest {

    private val card = CardServerStandIn(pin = "1234").start()

    /** The environment as the app reaches it: the card system started, then the embedding's. */
    private val environment: SCMEmbedEnvironment by lazy {
        ShadowSCWSSystem.server = card
        CardSystem.init(RuntimeEnvironment.getApplication())
        SCMEmbedEnvironment.getInstance()
    }

    @After
    fun stop() {
        // Stops the environment before its server goes away, and clears the singleton so the next
        // getInstance builds a fresh one.
        environment.stopped = true
        SCMEmbedEnvironment.instance = null
        card.stop()
        ShadowSCWSSystem.server = null
    }

    private fun <T> waitFor(what: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            // Polls every 20 ms and returns the first non-null result; after 10 s it fails the
            // test.
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** A card put on the reader reaches the scan through CardReaderManager, connected. */
    private fun cardOnReader(): Token {
        val tokens = LinkedBlockingQueue<Token>()
        // A blocking queue hands over each reported token and lets the test wait up to 10 s for
        // it.
        val manager = CardReaderManager().apply { readerCallback = { tokens.add(it) } }
        assertSame(environment, CardReaderManager.environment)
        CardReaderManager.environment.addReaderEvents(manager)
        // Taking the card out first gives an insertion event even if a card was already present.
        card.setCard(false)
        card.setCard(true)
        // The manager is unregistered once a token comes; none in 10 s fails the test at !!.
        return tokens.poll(10, TimeUnit.SECONDS)!!.also { CardReaderManager.environment.removeReaderEvents(manager) }
    }

    @Test
    fun theEnvironmentStartsWithTheServiceAndHandsItsSessionKey() {
        assertEquals(card.environmentName, environment.name)
        assertEquals(card.port, environment.readerIndex)
        assertEquals(listOf(card.readerName), environment.readers.map { (it as Reader).info.getString("name") })
        assertEquals(32, card.sessionKey!!.size)
        // a reader in the environment is enough for card reading, with or without NFC
        assertTrue(CardReaderManager.isNfcReaderAvailable(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun anEnvironmentIsBuiltWholeWithTheServicesKeyInEitherFormAndBodilessErrorsFail() {
        // an environment that failed half-way is not kept: the next one is built whole
        ShadowSCWSSystem.server = card
        CardSystem.init(RuntimeEnvironment.getApplication())
        card.failReadersOnce = true
        // failReadersOnce makes the first build fail midway; the lazy environment below must then
        // be built whole.
        assertThrows(SCMException::class.java) { SCMEmbedEnvironment.getInstance() }
        // The key now comes in the PKCS#1 form and the earlier session key is cleared, so the 32
        // bytes below come from the new build.
        card.pkcs1Key = true
        card.sessionKey = null
        assertEquals(listOf(card.readerName), environment.readers.map { (it as Reader).info.getString("name") })
        assertEquals(32, card.sessionKey!!.size)
        // an error answer with no body is the service's failure, for a read and a post
        assertThrows(SCMException::class.java) { HttpClient.request(card.port, "/none.html", "", true) }
        assertThrows(SCMException::class.java) { HttpClient.post("/none.html", card.port, "", ByteArray(1), "text/plain") }
    }

    /**
     * -1 means the certificate was read with no PIN error; otherwise the result is the card's
     * tries left.
     */
    private fun triesLeftAfter(provider: CardWebAuthProvider): Int = try {
        provider.getCertificate()
        -1
    } catch (e: CardWebAuthProvider.PinCodeException) {
        e.triesLeft
    }

    @Test
    fun cardIsReadAndSignsWithTheCertificateItGives() {
        val token = cardOnReader()
        val provider = CardWebAuthProvider(token, "1234")
        val certificate = provider.getCertificate()!!
        assertEquals(card.certificate, certificate)
        val data = "challenge from the back end".toByteArray()
        val signature = provider.sign(data)!!
        // The signature must verify as SHA256withRSA against the same certificate.
        assertTrue(Signature.getInstance("SHA256withRSA").apply { initVerify(certificate); update(data) }.verify(signature))
        // finalize disconnects the token, so it is no longer active.
        provider.finalize()
        assertFalse(token.active)
    }

    @Test
    fun wrongPinShowsTriesLeftUntilTheCardBlocks() {
        val token = cardOnReader()
        // the providers stay reachable to the end: the collector's finalize of one would
        // disconnect the token that they share
        val providers = listOf("0000", "0000", "0000", "1234").map { CardWebAuthProvider(token, it) }
        // The card starts with three tries; once blocked, even the right PIN reports none left.
        assertEquals(listOf(2, 1, 0, 0), providers.map { triesLeftAfter(it) }) // then blocked (164)
        java.lang.ref.Reference.reachabilityFence(providers)
    }

    @Test
    fun aRemovedCardIsReported() {
        cardOnReader()
        val removed = mutableListOf<Reader>()
        environment.addReaderEvents(object : ReaderEvents {
            override fun onReaderRemoved(pReader: Reader) {
                // Access is synchronized on the list on both sides, here and in the polling below.
                synchronized(removed) { removed.add(pReader) }
            }
        })
        card.setCard(false)
        // Returns once the removal event has come, else fails after 10 s.
        waitFor { synchronized(removed) { removed.firstOrNull() } }
    }
}

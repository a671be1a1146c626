package com.beltetia.mobile.mwallet.provider

import com.fenlelia.scmapi.Reader
import com.fenlelia.scmapi.ReaderEvents
import com.fenlelia.scmapi.SCMEnvironment
import com.fenlelia.scmapi.Token
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.card.CardServerStandIn
import java.security.Signature

/** An environment of the local card service, as the embedding sets it up. */
class CardEnvironment(port: Int, name: String) : SCMEnvironment() {
    init {
        this.name = name
        this.readerIndex = port
        this.readers = ArrayList<Reader>()
    }
}

@RunWith(RobolectricTestRunner::class)
class CardReadingTest {

    private val card = CardServerStandIn(pin = "1234").start()
    private val environment = CardEnvironment(card.port, card.environmentName)

    @After
    fun stop() = card.stop()

    private fun cardOnReader(): Token {
        val ready = mutableListOf<Reader>()
        environment.addReaderEvents(object : ReaderEvents {
            override fun onCardReady(pReader: Reader) {
                ready.add(pReader)
            }
        })
        card.setCard(true)
        SCMEnvironment.updateEnvironment(environment)
        assertEquals(1, ready.size)
        return ready[0].connect()
    }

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
        assertTrue(Signature.getInstance("SHA256withRSA").apply { initVerify(certificate); update(data) }.verify(signature))
        provider.finalize()
        assertFalse(token.active)
    }

    @Test
    fun wrongPinShowsTriesLeftUntilTheCardBlocks() {
        val token = cardOnReader()
        assertEquals(2, triesLeftAfter(CardWebAuthProvider(token, "0000")))
        assertEquals(1, triesLeftAfter(CardWebAuthProvider(token, "0000")))
        assertEquals(0, triesLeftAfter(CardWebAuthProvider(token, "0000")))
        assertEquals(0, triesLeftAfter(CardWebAuthProvider(token, "1234"))) // blocked (164)
    }

    @Test
    fun aRemovedCardIsReported() {
        cardOnReader()
        val removed = mutableListOf<Reader>()
        environment.addReaderEvents(object : ReaderEvents {
            override fun onReaderRemoved(pReader: Reader) {
                removed.add(pReader)
            }
        })
        card.setCard(false)
        SCMEnvironment.updateEnvironment(environment)
        assertEquals(1, removed.size)
    }
}

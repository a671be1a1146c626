package com.fenlelia.cardsystem

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import com.fenlelia.scmiddleware.SCWSSystem
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.card.CardServerStandIn
import stubs.card.ShadowSCWSSystem

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSCWSSystem::class], instrumentedPackages = ["com.fenlelia.scmiddleware"])
class NfcReaderTest {

    private val card = CardServerStandIn().start()

    @After
    fun stop() {
        card.stop()
        ShadowSCWSSystem.server = null
    }

    private fun tagIntent(vararg techs: Int): Intent {
        val tag = ReflectionHelpers.callStaticMethod<Tag>(Tag::class.java, "createMockTag",
            ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
            ClassParameter.from(IntArray::class.java, techs),
            ClassParameter.from(Array<Bundle>::class.java, Array(techs.size) { Bundle() }),
            ClassParameter.from(Long::class.javaPrimitiveType, 0L))
        return Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
    }

    @Test
    fun aTagInTheFieldReachesTheNfcReaderAndAnswersACommand() {
        ShadowSCWSSystem.server = card
        card.setCard(false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true)

        val system = CardSystem.init(activity)
        assertEquals(card.port, SCWSSystem.isServerStarted())
        val reader = system.getReader("NFC Interface")
        assertFalse(reader.isCardPresent)

        system.checkIntent(tagIntent(TagTechnology.ISO_DEP))
        assertTrue(reader.isCardPresent)
        assertTrue(card.cardPresent)
        val isodep = ReflectionHelpers.getField<IsoDep>(reader, "isodep")
        shadowOf(isodep).setTransceiveResponse(byteArrayOf(0x90.toByte(), 0))
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), reader.connect().sendCommand(byteArrayOf(0, 0xA4.toByte(), 4, 0)))

        // a tag that does not speak ISO-DEP takes the card's place: the reader reports none
        system.checkIntent(tagIntent(TagTechnology.NFC_A))
        assertFalse(reader.isCardPresent)
        assertFalse(card.cardPresent)
    }
}

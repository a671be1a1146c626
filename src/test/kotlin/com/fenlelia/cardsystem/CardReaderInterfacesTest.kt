/*
 * Robolectric tests that drive the card system's reader interfaces through the platform events
 * they react to: NFC tag intents, USB permission broadcasts, Bluetooth LE scan results, runtime
 * permission answers, the manager web screen and the PIN dialog. A CardServerStandIn plays the
 * card server, and ShadowSCWSSystem replaces the middleware; its static fields (server,
 * configDevice, events) are the state each test sets before the code under test reads it.
 * readerHardware declares NFC and USB host hardware before any test starts the card system, and
 * stop ends the activity, stops the server and clears those static fields so nothing carries over.
 * Platform objects with no public constructor (Tag, UsbDevice, ScanRecord) are built through
 * reflection on hidden Android members.
 */
package com.fenlelia.cardsystem

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Looper
import com.fenlelia.cardsystem.ble.AcsBtReader
import com.fenlelia.cardsystem.ble.BluetoothReaderInterface
import com.fenlelia.cardsystem.usb.UsbConnectorActivity
import com.fenlelia.cardsystem.usb.UsbReaderInterface
import com.fenlelia.scmiddleware.SCWSSystem
import org.json.JSONArray
import com.beltetia.mobile.mwallet.ui.activation.ActivationActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.card.CardServerStandIn
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import stubs.card.ShadowSCWSSystem
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import com.beltetia.mobile.mwallet.ui.waitFor
import com.fenlelia.scmapi.CredentialValue
import com.fenlelia.scmapi.ui.EnterPinDialog
import com.fenlelia.scmapi.ui.ManagerActivity
import mc.gouv.mconnect.R
import org.json.JSONObject
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSCWSSystem::class], instrumentedPackages = ["com.fenlelia.scmiddleware"])
class CardReaderInterfacesTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets a freshly started server,
     * which stop() shuts down.
     */
    private val card = CardServerStandIn().start()

    @Before
    fun readerHardware() {
        // the first init registers the interfaces of the hardware there is, for all these tests
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.setSystemFeature(PackageManager.FEATURE_NFC, true)
        packageManager.setSystemFeature(PackageManager.FEATURE_USB_HOST, true)
        // Comes before the next line, which fetches the default NFC adapter and relies on the
        // shadow reporting NFC hardware.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true)
    }

    /** The activity that hosts card reading; it ends with each test, as the app's activities do. */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @After
    fun stop() {
        // Reading the lazy activity here creates one even in tests that never used it, so
        // destroyActivity always gets an activity.
        CardSystem.getCardSystem().destroyActivity(activity)
        card.stop()
        // Static shadow fields outlive the test instance; without this reset the next test would
        // see this test's server and chosen Bluetooth device.
        ShadowSCWSSystem.server = null
        ShadowSCWSSystem.configDevice = null
    }

    /**
     * Builds a Tag through the hidden createMockTag factory with id 1,2,3,4 and one empty extras
     * Bundle per technology so both lists line up. It is then wrapped the way the platform
     * delivers a discovered tag.
     */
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
        // the activation screen, where the ID card is read, starts the card system and hands NFC intents on
        val host = Robolectric.buildActivity(ActivationActivity::class.java).setup()
        val system = CardSystem.getCardSystem()
        assertEquals(card.port, SCWSSystem.isServerStarted())
        val reader = system.getReader("NFC Interface")
        assertFalse(reader.isCardPresent)

        host.newIntent(tagIntent(TagTechnology.ISO_DEP))
        assertTrue(reader.isCardPresent)
        assertTrue(card.cardPresent)
        // The reader's IsoDep is private, so it is read by reflection to program the transceive
        // answer on its shadow.
        val isodep = ReflectionHelpers.getField<IsoDep>(reader, "isodep")
        // 90 00 is the ISO 7816 status word for success.
        shadowOf(isodep).setTransceiveResponse(byteArrayOf(0x90.toByte(), 0))
        // 00 A4 04 00 is an ISO 7816 SELECT-by-name header; the reader hands back the programmed
        // response unchanged.
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), reader.connect().sendCommand(byteArrayOf(0, 0xA4.toByte(), 4, 0)))

        // a tag that does not speak ISO-DEP takes the card's place: the reader reports none
        host.newIntent(tagIntent(TagTechnology.NFC_A))
        assertFalse(reader.isCardPresent)
        assertFalse(card.cardPresent)
        // Ends the host's lifecycle so its activity does not stay alive into the next test.
        host.pause().stop().destroy()
    }

    /** A USB device with a smart-card (CCID) interface and its two bulk endpoints. */
    private fun ccidReader(): UsbDevice {
        // USB_CLASS_CSCID marks the interface as a smart-card reader.
        val ccid = UsbInterface(0, 0, "CCID", UsbConstants.USB_CLASS_CSCID, 0, 0)
        // 0x81 has the direction bit set, so it is the bulk IN endpoint; 0x02 is bulk OUT, both
        // with 64-byte packets.
        ccid.setEndpoints(arrayOf(
            UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)))
        val configuration = UsbConfiguration(1, "reader", 0, 50)
        configuration.setInterfaces(arrayOf(ccid))
        // Arguments follow the hidden UsbDevice constructor: path, vendor 0x1234, product 0x5678,
        // class, subclass and protocol 0, maker, product name, version, configurations, a serial
        // reader proxy that returns null on every call, and five false flags. The product name is
        // the text the test later looks the reader up by.
        return ReflectionHelpers.callConstructor(UsbDevice::class.java,
            ClassParameter.from(String::class.java, "/dev/bus/usb/001/002"),
            ClassParameter.from(Int::class.javaPrimitiveType, 0x1234), ClassParameter.from(Int::class.javaPrimitiveType, 0x5678),
            ClassParameter.from(Int::class.javaPrimitiveType, 0), ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ClassParameter.from(String::class.java, "Maker"), ClassParameter.from(String::class.java, "USB card reader"),
            ClassParameter.from(String::class.java, "1.0"),
            ClassParameter.from(Array<UsbConfiguration>::class.java, arrayOf(configuration)),
            ClassParameter.from(IUsbSerialReader::class.java,
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUsbSerialReader::class.java)) { _, _, _ -> null }),
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ClassParameter.from(Boolean::class.javaPrimitiveType, false))
    }

    @Test
    fun aUsbCardReaderJoinsOnlyOnceItsPermissionIsGranted() {
        val usb = activity.getSystemService(UsbManager::class.java)
        val device = ccidReader()
        // The device is attached with no permission, so the system must wait for the permission
        // broadcast.
        shadowOf(usb).addOrUpdateUsbDevice(device, false)
        val system = CardSystem.init(activity)
        system.createActivity(activity)

        // Sends the broadcast the USB interface listens for, limited to this package, then runs
        // the main looper so the receiver has acted before the assertions.
        fun answer(granted: Boolean) {
            activity.sendBroadcast(Intent("com.android.fenlelia.USB_PERMISSION").setPackage(activity.packageName)
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted))
            shadowOf(Looper.getMainLooper()).idle()
        }
        answer(false)
        assertNull(system.getReader("USB card reader"))

        // The shadow's permission is granted before the broadcast so the interface's own
        // permission check agrees with the answer.
        shadowOf(usb).addOrUpdateUsbDevice(device, true)
        answer(true)
        assertTrue(system.getReader("USB card reader").isAvailable)

        // the connector that the system opens on a reader's attachment keeps the permission for good
        val connector = Robolectric.buildActivity(UsbConnectorActivity::class.java,
            Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device)).setup()
        // The connector does its work during setup and finishes at once.
        assertTrue(connector.get().isFinishing)
        assertTrue(UsbReaderInterface.getInstance().isPermissionModePermanent)
        connector.destroy()
    }

    /**
     * Builds a scan result from raw advertising bytes. With no UUID there is one flags structure
     * (length 2, type 1, value 6). With a UUID there is a complete list of 128-bit service UUIDs:
     * length 17 counts the type byte plus 16 UUID bytes, type 7, and the bytes are little-endian,
     * least significant half first. For ...-00805f9b34fb the record starts 17, 7, 0xfb, 0x34.
     */
    private fun advertisement(adapter: BluetoothAdapter, address: String, name: String, uuid: String? = null): ScanResult {
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        val record = if (uuid == null) byteArrayOf(2, 1, 6) else {
            val id = UUID.fromString(uuid)
            val bytes = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(id.leastSignificantBits).putLong(id.mostSignificantBits).array()
            byteArrayOf(17, 7) + bytes
        }
        val scanRecord = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes",
            ClassParameter.from(ByteArray::class.java, record))
        // Signal strength -50 and timestamp 0.
        return ScanResult(device, scanRecord, -50, 0)
    }

    @Test
    fun scannedBluetoothDevicesAreClassifiedAndTheChosenOneBecomesTheReader() {
        // Granted up front so startScan runs instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = activity.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val system = CardSystem.init(activity)
        system.createActivity(activity)
        val bluetooth = BluetoothReaderInterface.getInstance()
        assertTrue(bluetooth.startScan())
        // Bluetooth turned off and on while scanning: the system ended the scan, which starts again
        for (state in listOf(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON)) {
            activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(bluetooth.startScan())
        // Takes the callback the interface registered on the shadow scanner so the test can feed
        // it scan results directly.
        val scan = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.first()

        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(adapter, "00:11:22:33:44:01", "ACR3901U-S1"))
        // Of the four devices, only this one carries a service UUID in its advertisement.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
            advertisement(adapter, "00:11:22:33:44:02", "bR301", "46540001-0000-1000-8000-00805f9b34fb"))
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(adapter, "00:11:22:33:44:03", "DoKey 7"))
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(adapter, "00:11:22:33:44:04", "Headset"))
        val detected = JSONArray(bluetooth.detectedBluetoothDevicesJson)
        // Maps each detected device's label to its reported type so the whole classification is
        // checked in one comparison.
        val types = (0 until detected.length()).associate { detected.getJSONObject(it).let { d -> d.getString("label") to d.getString("type") } }
        assertEquals(mapOf("ACR3901U-S1" to "ACS", "bR301" to "FEITIAN", "DoKey 7" to "DOKEY", "Headset" to "UNSUPPORTED"), types)
        assertFalse(bluetooth.isConnectablePeripheral("00:11:22:33:44:04"))

        // the device the user chose is made into a reader of its type when it is seen again
        ShadowSCWSSystem.configDevice = "00:11:22:33:44:01"
        // The configured address is seen again; the assertions after it show it became an
        // AcsBtReader, its name went to the shadow and scanning stopped.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(adapter, "00:11:22:33:44:01", "ACR3901U-S1"))
        assertTrue(system.readers.any { it is AcsBtReader })
        assertEquals("ACR3901U-S1", ShadowSCWSSystem.configDeviceName)
        assertFalse(bluetooth.isScanning)
    }

    @Test
    fun theBluetoothPermissionsAnsweredToTheActivationScreenReachTheCardSystem() {
        ShadowSCWSSystem.server = card
        val host = Robolectric.buildActivity(ActivationActivity::class.java).setup()
        shadowOf(host.get().getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        ShadowSCWSSystem.events.clear()
        // Wrapped so the test continues whatever startScan does without permission; only the
        // permission request it raises matters here.
        runCatching { BluetoothReaderInterface.getInstance().startScan() } // not granted yet: asked
        val asked = shadowOf(host.get()).lastRequestedPermission
        // Answers the request as the platform would, with every requested permission granted.
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The shadow records events in order, so exactly one event, the Bluetooth grant, reached
        // the card system.
        assertEquals(listOf("{\"permissions\": {\"type\": \"bluetooth\", \"granted\": true}}"), ShadowSCWSSystem.events)
        host.pause().stop().destroy()
    }

    private fun page(path: String) = String(java.net.URL("http://127.0.0.1:${card.port}$path").readBytes())

    @Test
    fun theManagerScreenShowsTheServersPagesAndFollowsThem() {
        ShadowSCWSSystem.server = card
        // Only created, so the first URL the screen loads is checked before resume loads another.
        val controller = Robolectric.buildActivity(ManagerActivity::class.java).create()
        val manager = controller.get()
        val web = manager.findViewById<WebView>(R.id.manager_web_view)
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:${card.port}/index.html?env=env-1&pubKeyPem="))
        // Strips the origin so the same page helper can fetch the loaded URL.
        assertTrue(page(url.removePrefix("http://127.0.0.1:${card.port}")).contains("Lecteurs de carte"))
        // the static archive that application.properties names holds the reader session's page
        assertTrue(page("/reader_session.html").contains("cancelReaderSession"))

        // Resuming makes the screen call the page's resume hook.
        controller.start().resume().visible()
        assertEquals("javascript:Mgr.onResume()", shadowOf(web).lastLoadedUrl)
        // The bridge the page calls is taken from the shadow WebView to act as the page would.
        val bridge = shadowOf(web).getJavascriptInterface("androidBridgeObject") as ManagerActivity.ManagerCallbacks
        bridge.updateTitle("Lecteurs")
        bridge.showBackButton(true)
        // Runs the main looper so the UI changes the bridge calls asked for are applied before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Lecteurs", manager.supportActionBar!!.title)
        // The home-as-up flag is one bit of the action bar's display options.
        assertTrue(manager.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        manager.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home))
        assertEquals("javascript:UI.mobileOnToolBarBackButtonPressed()", shadowOf(web).lastLoadedUrl)
        manager.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.exit_manager))
        assertTrue(manager.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun aCachedPinRequestOpensThePinDialogAndWaitsForIt() {
        ShadowSCWSSystem.server = card
        val controller = Robolectric.buildActivity(ManagerActivity::class.java).setup()
        val cached = CredentialValue(JSONObject().put("type", "pin"))
        // The cache map is filled under its own lock, since the request thread reads it.
        synchronized(EnterPinDialog.Cache.entries) { EnterPinDialog.Cache.entries["request"] = cached }
        // requestPin waits for the dialog, so it runs on its own thread while this thread watches
        // the UI.
        val request = thread { EnterPinDialog.requestPin("request") }
        // Polls until the PIN dialog exists and is showing.
        val dialog = waitFor { EnterPinDialog.pinDialogFragment?.dialog?.takeIf { it.isShowing } }
        // Waits at most five seconds; the next check fails if the request has not returned by
        // then.
        request.join(5000)
        assertFalse(request.isAlive)
        assertTrue(dialog.findViewById<WebView>(R.id.enter_pin_web_view) != null)
        // Checks identity, not equality: the dialog holds the cached credential object itself.
        assertTrue(EnterPinDialog.credential === cached)

        // cancelling blanks the credential, the cached one with it
        EnterPinDialog.pinDialogFragment.onCancel(dialog)
        // The cached credential's value ends as the empty string because the dialog held that same
        // object.
        assertEquals("", cached.value)
        controller.pause().stop().destroy()
    }
}

/*
 * Stand-in for the card middleware's native library (libnative-lib, not rebuilt here), as a
 * Robolectric shadow of SCWSSystem: the library is not loaded; the server that "starts" is the
 * card-server stand-in set in `server`, which also gives the environment id and the public key of
 * the key exchange, and serves the pages of the archives it starts with (the static archive and
 * the manager's resources, as the library reads them); its reader's status change is handed to
 * it, so the card it reports follows the reader. The device configuration (the Bluetooth reader
 * chosen by its address, and its name) is kept in memory, and the cache the app saves and
 * restores holds it; the events meant for the library's pages are kept in `events`. Tests name
 * it with
 * @Config(shadows = [ShadowSCWSSystem::class], instrumentedPackages = ["com.fenlelia.scmiddleware"]).
 */
package stubs.card

import com.fenlelia.cardsystem.CardReader
import com.fenlelia.cardsystem.CardSystem
import com.fenlelia.scmiddleware.SCWSSystem
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SCWSSystem::class)
class ShadowSCWSSystem {
    companion object {
        /** The local card server that the middleware runs; null: none can start. */
        @JvmStatic var server: CardServerStandIn? = null
            set(value) {
                field = value
                started = false
            }
        private var started = false
        private var environments = 0L
        /** The address of the Bluetooth reader the user chose; its name once it is registered. */
        @JvmField var configDevice: String? = null
        @JvmField var configDeviceName: String? = null
        /** The events the card system told the library of (for its pages), oldest first. */
        @JvmField val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

        @JvmStatic @Implementation
        fun __staticInitializer__() {
        }

        @JvmStatic @Implementation
        fun setCardSystem(api: CardSystem?) {
        }

        @JvmStatic @Implementation
        fun newEnvironment(): Long = ++environments

        @JvmStatic @Implementation
        fun getEnvironmentId(environment: Long): String? = server?.environmentName

        @JvmStatic @Implementation
        fun getPubKeyPem(environment: Long): String? = server?.servicePublicKeyPem

        @JvmStatic @Implementation
        fun getConfigDevice(): String? = configDevice

        @JvmStatic @Implementation
        fun setConfigDeviceName(value: String?) {
            configDeviceName = value
        }

        @JvmStatic @Implementation
        fun extractCache(): ByteArray = JSONObject().put("device", configDevice).put("name", configDeviceName).toString().toByteArray()

        @JvmStatic @Implementation
        fun restoreCache(cacheData: ByteArray) {
            val cache = JSONObject(String(cacheData))
            configDevice = cache.optString("device").ifEmpty { null }
            configDeviceName = cache.optString("name").ifEmpty { null }
        }

        @JvmStatic @Implementation
        fun isServerStarted(): Int = server?.takeIf { started }?.port ?: -1

        @JvmStatic @Implementation
        fun startServer(staticRes: ByteArray?): Int {
            started = server != null
            staticRes?.let { server?.addPages(it) }
            server?.addPages(SCWSSystem.get_manager_data())
            return isServerStarted()
        }

        @JvmStatic @Implementation
        fun notifyStatusChange(cardReader: CardReader) {
            // the stand-in serves one reader: the one of the same name
            server?.takeIf { it.readerName == cardReader.name }?.setCard(cardReader.isCardPresent)
        }

        @JvmStatic @Implementation
        fun notifyEvent(json: String) {
            events.add(json)
        }
    }
}

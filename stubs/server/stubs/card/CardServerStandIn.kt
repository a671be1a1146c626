/*
 * Stand-in for the card middleware's local server (a native library and a card reader, not
 * rebuilt here): a plain HTTP server on 127.0.0.1 answering the /dyn/ requests that
 * com.fenlelia.scmapi sends, over a software token made at start: an RSA key pair, a self-signed
 * authentication certificate and a PIN with tries left that blocks. The app's session key comes in
 * by /dyn/key_exchange, encrypted with the service's own RSA key. Errors come back as the
 * middleware reports them: HTTP 500 with {errString, errVal} (160 wrong PIN, 164 PIN blocked).
 * Other paths are the middleware's pages, served from the archives it starts with.
 */
package stubs.card

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import org.json.JSONArray
import org.json.JSONObject
import org.spongycastle.asn1.x500.X500Name
import org.spongycastle.asn1.x509.Extension
import org.spongycastle.asn1.x509.KeyUsage
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder

import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher

class CardServerStandIn(private val pin: String = "1234", holder: String = "Jean Rainier") {

    val environmentName = "env-1"
    val readerName = "NFC Interface"

    /** Whether the device has the reader (an NFC interface) at all. */
    @Volatile var readerAttached = true
    /** Whether a card lies on the reader. */
    @Volatile var cardPresent = true
    @Volatile var triesLeft = 3
    private val maxTries = 3
    private var verified = false
    private val tokens = mutableSetOf<String>()
    /** Connections made so far: each handle is given once, so a late disconnect of an old one can't end a live token. */
    private val connections = AtomicInteger()
    private val events = LinkedBlockingQueue<JSONObject>()

    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    val certificate: X509Certificate = run {
        val name = X500Name("CN=$holder")
        val builder = JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(System.currentTimeMillis() - 86400000),
            Date(System.currentTimeMillis() + 365L * 86400000), name, keys.public)
        builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature))
        JcaX509CertificateConverter().getCertificate(builder.build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)))
    }

    /** The service's own key pair: the app hands its session key encrypted with the public half. */
    private val serviceKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    /** The next list of readers fails, as a service still starting answers. */
    @Volatile var failReadersOnce = false

    /** The key is handed in the RSA PUBLIC KEY form (the bare PKCS#1 key) instead of the X.509 one. */
    @Volatile var pkcs1Key = false
    val servicePublicKeyPem: String
        get() = if (pkcs1Key) {
            // a 2048-bit key's X.509 form is 24 bytes of header before the PKCS#1 key
            "-----BEGIN RSA PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(serviceKeys.public.encoded.copyOfRange(24, serviceKeys.public.encoded.size)) + "\n-----END RSA PUBLIC KEY-----\n"
        } else "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(serviceKeys.public.encoded) + "\n-----END PUBLIC KEY-----\n"

    /** The session's AES key and IV (16 bytes each), once the app has handed them. */
    @Volatile var sessionKey: ByteArray? = null

    /** The pages of the archives the middleware started with, by path. */
    @Volatile var pages: Map<String, ByteArray> = emptyMap()

    /** Adds the files of a zip archive to the pages. */
    fun addPages(archive: ByteArray) {
        val files = pages.toMutableMap()
        java.util.zip.ZipInputStream(archive.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory }.forEach { files["/" + it.name] = zip.readBytes() }
        }
        pages = files
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = server.address.port

    /** The reader's info as the service reports it. */
    fun readerInfo(): JSONObject = JSONObject().put("name", readerName).put("status", "ok").put("card", cardPresent)

    /** A card is put on or taken off the reader: the next event reports it. */
    fun setCard(present: Boolean) {
        cardPresent = present
        events.add(readerInfo())
    }

    private class Failure(val code: Long, message: String) : Exception(message)

    private fun handle(path: String, query: Map<String, String>, body: Map<String, ByteArray>): Any {
        if (query["env"] != environmentName) throw Failure(2, "unknown environment")
        fun token(): String = query["token"]?.takeIf { it in tokens } ?: throw Failure(3, "unknown token")
        return when (path) {
            "/dyn/key_exchange" -> {
                val encrypted = hexToBytes(String(body["key"] ?: ByteArray(0)))
                val keyAndIv = try {
                    Cipher.getInstance("RSA/ECB/OAEPWithSHA256AndMGF1Padding").apply { init(Cipher.DECRYPT_MODE, serviceKeys.private) }.doFinal(encrypted)
                } catch (e: Exception) {
                    throw Failure(6, "bad session key")
                }
                if (keyAndIv.size != 32) throw Failure(6, "bad session key")
                sessionKey = keyAndIv
                JSONObject()
            }
            "/dyn/get_readers" -> when {
                failReadersOnce -> { failReadersOnce = false; throw Failure(7, "readers unavailable") }
                readerAttached -> JSONArray().put(readerInfo())
                else -> JSONArray()
            }
            "/dyn/get_event" -> events.poll(2, TimeUnit.SECONDS) ?: JSONObject()
            "/dyn/connect" -> {
                if (!cardPresent || query["reader"] != readerName) throw Failure(4, "no card")
                verified = false
                JSONObject().put("handle", "t" + connections.incrementAndGet()).also { tokens.add(it.getString("handle")) }
            }
            "/dyn/get_token_info" -> {
                token()
                JSONObject().put("infos", JSONArray().put(JSONObject().put("pinTriesLeft", triesLeft)))
            }
            "/dyn/verify_pin" -> {
                token()
                if (triesLeft == 0) throw Failure(164, "PIN blocked")
                if (String(body["value"] ?: ByteArray(0)) != pin) {
                    triesLeft--
                    throw Failure(if (triesLeft == 0) 164 else 160, "wrong PIN")
                }
                triesLeft = maxTries
                verified = true
                JSONObject()
            }
            "/dyn/get_token_objects" -> {
                token()
                JSONObject().put("objects", JSONArray()
                    .put(JSONObject().put("handle", "c1").put("type", "certificate").put("ckId", "01"))
                    .put(JSONObject().put("handle", "k1").put("type", "privateKey").put("keyAlg", "RSA").put("ckId", "01")))
            }
            "/dyn/export_object" -> {
                if (query["object"] != "c1") throw Failure(5, "unknown object")
                "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.encoded) + "\n-----END CERTIFICATE-----"
            }
            "/dyn/sign" -> {
                if (!verified) throw Failure(161, "PIN not verified")
                if (query["key"] != "k1") throw Failure(5, "unknown object")
                val signature = if (query["hashAlgorithm"] == "sha256") {
                    Signature.getInstance("SHA256withRSA").apply { initSign(keys.private); update(body["data"]) }.sign()
                } else {
                    val digestInfo = byteArrayOf(0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, -122, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20)
                    Signature.getInstance("NONEwithRSA").apply {
                        initSign(keys.private); update(digestInfo + hexToBytes(String(body["hash"] ?: ByteArray(0))))
                    }.sign()
                }
                signature.joinToString("") { "%02x".format(it) }
            }
            "/dyn/disconnect" -> {
                tokens.remove(token())
                verified = false
                JSONObject()
            }
            else -> throw Failure(1, "unknown request")
        }
    }

    private fun hexToBytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /** The fields of a multipart or url-encoded body, by name. */
    private fun fields(exchange: HttpExchange, raw: ByteArray): Map<String, ByteArray> {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: return emptyMap()
        if (type.startsWith("application/x-www-form-urlencoded")) {
            return String(raw).split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8").toByteArray() }
        }
        val boundary = type.substringAfter("boundary=", "").takeIf { it.isNotEmpty() } ?: return emptyMap()
        val text = String(raw, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            name to content.toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    private fun serve(exchange: HttpExchange) {
        if (!exchange.requestURI.path.startsWith("/dyn/")) {
            val page = pages[exchange.requestURI.path]
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(if (page == null) 404 else 200, page?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (page != null) it.write(page) }
            return
        }
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
        val raw = exchange.requestBody.readBytes()
        val (status, reply) = try {
            200 to handle(exchange.requestURI.path, query, fields(exchange, raw))
        } catch (e: Failure) {
            500 to JSONObject().put("errString", e.message).put("errVal", e.code)
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply is String) "text/plain" else "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start(): CardServerStandIn {
        server.createContext("/") { serve(it) }
        // a thread per request: the event poll waits for an event while the card is used
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
        return this
    }

    fun stop() = server.stop(0)
}

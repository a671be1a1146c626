/*
 * Stand-in for the wallet's back end (an identity and sign-in service, not rebuilt here): a plain
 * HTTP server on 127.0.0.1 that answers the endpoints the app calls, from the request and a small
 * in-memory state (citizens, wallets, SMS codes, sessions, challenges). The app reaches it through
 * the setting mconnect.api.host (see INRetrofitServiceGenerator.apiUrl), which replaces the host
 * of every API URL; paths stay as the app's services declare them.
 *
 * Web authentication: the client posts its certificate, gets a random challenge, and posts the
 * challenge signed with the certificate's key; a verified signature opens a session (cookie) for
 * the citizen the certificate belongs to. A wallet's certificate and key are made here at
 * activation and handed over inside the encrypted container.
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import io.jsonwebtoken.Jwts

import org.spongycastle.asn1.x500.X500Name
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class BackendStandIn {

    /** A person known to the identity service; userId is the phone number as the app sends it. */
    class Citizen(val userId: String, val givenName: String, val surname: String, val birthDate: String,
                  val certificateExpiry: String = "2030-01-01T00:00", val nationality: String = "MCO")

    /** A wallet activated on a device. */
    class Wallet(val citizen: Citizen, var pinCode: String?, val deviceName: String, val mobileHash: String) {
        val containerKey = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val secret = UUID.randomUUID().toString().replace("-", "").take(20)
        var counter = 0
        var attemptsLeft = 3
        var certificate: X509Certificate? = null
        var pushToken: String? = null
        val created = Date()
    }

    /** A service's authentication request waiting for the user's answer. */
    class Challenge(val userId: String, val notificationId: String, val level: String, val serviceName: String,
                    var expired: Boolean = false, var answer: String? = null)

    private class Session {
        var certificate: X509Certificate? = null
        var challenge: ByteArray? = null
        var userId: String? = null
    }

    @Volatile var minVersion = "1.0.0"
    val citizens: MutableMap<String, Citizen> = Collections.synchronizedMap(mutableMapOf())
    val wallets: MutableMap<String, Wallet> = Collections.synchronizedMap(mutableMapOf())
    /** The last SMS code sent to each phone (the phone's inbox). */
    val smsSent: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())
    private val smsValidated: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    /** Kiosk activations by activation code: the citizen's userId and the state of the activation. */
    val kioskActivations: MutableMap<String, Pair<String, String>> = Collections.synchronizedMap(mutableMapOf())
    /** The push token sent with each scanned QR code, by the citizen's userId. */
    val jwtScans: MutableMap<String, String?> = Collections.synchronizedMap(mutableMapOf())
    /** The activation codes (QR codes) aborted, as their bearers. */
    val abortedJwts: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    val challenges: MutableList<Challenge> = Collections.synchronizedList(mutableListOf())
    /** Certificates the identity service knows, by their Base64 DER, with their citizen's userId. */
    val knownCertificates: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())
    /** Every request received, as "METHOD /path". */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val sessions = Collections.synchronizedMap(mutableMapOf<String, Session>())
    private val random = SecureRandom()
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val jwtKeys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** The Base64 X.509 form of the key that signs the activation JWTs (QR codes). */
    val jwtPublicKey: String
        get() = Base64.getEncoder().encodeToString(jwtKeys.public.encoded)

    /** Issues the activation JWT of a QR code for a citizen. */
    fun issueJwt(userId: String, expiresInSeconds: Long = 3600): String = Jwts.builder()
        .subject(userId).issuedAt(Date()).expiration(Date(System.currentTimeMillis() + expiresInSeconds * 1000))
        .signWith(jwtKeys.private).compact()

    /** A service asks the citizen to authenticate; the app learns of it by push or by polling. */
    fun requestAuthentication(userId: String, level: String, serviceName: String): Challenge =
        Challenge(userId, UUID.randomUUID().toString(), level, serviceName).also { challenges.add(it) }

    private class Reply(val status: Int, val body: Any?, val cookie: String? = null)

    private fun error(code: String, extra: Map<String, Any?> = emptyMap()) = Reply(400, mapOf("code" to code) + extra)

    private fun handle(method: String, path: String, body: JsonObject, headers: Map<String, String?>, session: Session): Reply {
        fun str(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
        val sessionWallet = session.userId?.let { wallets[it] }
        return when {
            method == "GET" && path == "/requirements" ->
                Reply(200, mapOf("mobile" to mapOf("app" to mapOf(
                    "android" to mapOf("minVersion" to minVersion), "ios" to mapOf("minVersion" to minVersion)))))

            method == "POST" && path == "/api/activation/code" -> {
                val phone = str("userId") ?: ""
                if (!Regex("00\\d{8,15}").matches(phone)) return error("BUSI-MANAGE-10")
                smsSent[phone] = String.format("%06d", random.nextInt(1000000))
                smsValidated.remove(phone)
                Reply(200, mapOf("status" to "SENT"))
            }
            method == "POST" && path == "/api/activation/code/validation" -> {
                val phone = str("userId") ?: ""
                val expected = smsSent[phone] ?: return error("BUSI-MANAGE-8")
                if (str("activationCode") != expected) return error("BUSI-MANAGE-7")
                smsValidated.add(phone)
                Reply(200, mapOf("status" to "VALIDATED"))
            }
            method == "GET" && path == "/api/activation/state" -> {
                val code = bearer(headers) ?: return Reply(401, null)
                val state = kioskActivations[code]?.second ?: return Reply(401, null)
                Reply(200, state)
            }
            method == "POST" && path == "/api/activation" -> activate(body, headers, session)
            method == "POST" && path == "/api/jwt/abort" -> {
                val code = bearer(headers) ?: return Reply(401, null)
                abortedJwts.add(code)
                kioskActivations.remove(code)
                Reply(200, mapOf("status" to "ABORTED"))
            }
            method == "GET" && path == "/api/jwt/public-key" -> Reply(200, mapOf("pubkey" to jwtPublicKey))
            method == "POST" && path == "/api/jwt/scan" -> {
                val userId = try {
                    Jwts.parser().verifyWith(jwtKeys.public).build().parseSignedClaims(bearer(headers)).payload.subject
                } catch (e: Exception) {
                    return Reply(401, null) // forged or expired
                }
                jwtScans[userId] = str("pushToken")
                Reply(200, mapOf("status" to "SCANNED"))
            }

            method == "POST" && path == "/api/container/key" -> {
                val wallet = wallets[str("userId")] ?: return error("BUSI-MANAGE-1")
                if (wallet.mobileHash != str("mobileHash")) return error("BUSI-COMMON-2")
                if (wallet.attemptsLeft <= 0) return error("BUSI-MANAGE-23")
                if (wallet.pinCode != str("pinCode")) {
                    wallet.attemptsLeft--
                    return if (wallet.attemptsLeft <= 0) error("BUSI-MANAGE-23")
                    else error("BUSI-COMMON-3", mapOf("leftAttempts" to wallet.attemptsLeft))
                }
                wallet.attemptsLeft = 3
                Reply(200, mapOf("containerKey" to b64(wallet.containerKey)))
            }
            method == "POST" && path == "/api/container/key/certificate" -> {
                val wallet = wallets[str("userId")] ?: return error("BUSI-MANAGE-1")
                if (session.userId == null) return Reply(401, null)
                if (session.userId != wallet.citizen.userId) return error("BUSI-COMMON-4")
                Reply(200, mapOf("containerKey" to b64(wallet.containerKey)))
            }

            method == "POST" && path == "/api/password" -> {
                val wallet = sessionWallet ?: return Reply(401, null)
                if (wallet.citizen.userId != str("userId")) return error("BUSI-MANAGE-1")
                if (wallet.mobileHash != str("mobileHash")) return error("BUSI-MANAGE-2")
                wallet.pinCode = str("pinCode")
                Reply(200, mapOf("status" to "UPDATED"))
            }
            method == "POST" && path == "/api/revocation" -> {
                val wallet = sessionWallet ?: return Reply(401, null)
                wallets.remove(wallet.citizen.userId)
                wallet.certificate?.let { knownCertificates.remove(b64(it.encoded)) }
                Reply(200, mapOf("status" to "REVOKED"))
            }
            method == "GET" && path == "/api/userinfo" -> {
                val citizen = session.userId?.let { citizens[it] } ?: return Reply(401, null)
                Reply(200, mapOf("givenName" to citizen.givenName, "surname" to citizen.surname, "nationality" to citizen.nationality,
                    "commonName" to "${citizen.givenName} ${citizen.surname}", "birthDate" to citizen.birthDate,
                    "walletInfo" to mapOf("certificateAuthExpiryDate" to citizen.certificateExpiry)))
            }
            method == "POST" && path == "/api/push-token" -> {
                val wallet = wallets[str("userId")] ?: return error("BUSI-MANAGE-1")
                wallet.pushToken = str("newPushToken")
                Reply(200, mapOf("status" to "UPDATED"))
            }
            method == "GET" && path == "/api/challenge/state" -> {
                val pending = challenges.lastOrNull { it.userId == session.userId && it.answer == null && !it.expired }
                Reply(200, mapOf("data" to pending?.let { challengeData(it) }))
            }
            method == "GET" && path.startsWith("/providers/") -> {
                val fr = path.endsWith("/fr")
                Reply(200, listOf(
                    mapOf("clientID" to "mairie", "name" to if (fr) "Mairie de Monaco" else "Monaco town hall",
                        "logo" to "logos/mairie.png", "url" to "https://mairie.example/"),
                    mapOf("clientID" to "impots", "name" to if (fr) "Services fiscaux" else "Tax services",
                        "logo" to "logos/impots.png", "url" to "https://impots.example/")))
            }

            method == "GET" && path.startsWith("/logos/") -> Reply(200, placeholderPng(path.hashCode()))

            method == "POST" && path.endsWith("/authentication/integrity/card/challenge") -> {
                val der = str("certificate") ?: return Reply(400, mapOf("code" to "BUSI-AUTHENT-12"))
                session.certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(ByteArrayInputStream(Base64.getDecoder().decode(der))) as X509Certificate
                session.challenge = ByteArray(32).also { random.nextBytes(it) }
                session.userId = null
                Reply(200, mapOf("challenge" to b64(session.challenge!!)))
            }
            method == "POST" && path.endsWith("/authentication/card/auth") -> {
                val certificate = session.certificate ?: return error("BUSI-AUTHENT-12")
                val signed = try {
                    Signature.getInstance(if (certificate.publicKey.algorithm == "EC") "SHA256withECDSA" else "SHA256withRSA").run {
                        initVerify(certificate.publicKey)
                        update(session.challenge)
                        verify(Base64.getDecoder().decode(str("signature") ?: ""))
                    }
                } catch (e: Exception) {
                    false
                }
                if (!signed) return error("BUSI-AUTHENT-14")
                val userId = knownCertificates[b64(certificate.encoded)] ?: return error("BUSI-AUTHENT-15")
                session.userId = userId
                session.challenge = null
                Reply(200, mapOf("status" to "AUTHENTICATED"))
            }
            method == "POST" && Regex("/.+/authenticate/level/[^/]+").matches(path) -> {
                val challenge = challenges.firstOrNull { it.notificationId == str("notificationId") } ?: return error("BUSI-AUTHENT-1")
                if (challenge.expired || challenge.answer != null) return error("BUSI-AUTHENT-8")
                val wallet = wallets[str("userId")] ?: return error("BUSI-MANAGE-1")
                if (str("hotp") != hotp(wallet.secret, wallet.counter)) return error("BUSI-AUTHENT-1")
                wallet.counter++
                challenge.answer = "ACCEPTED"
                Reply(200, mapOf("status" to "ACCEPTED"))
            }
            method == "POST" && Regex("/.+/reject").matches(path) -> {
                val challenge = challenges.firstOrNull { it.notificationId == str("notificationId") } ?: return error("BUSI-AUTHENT-1")
                if (challenge.expired || challenge.answer != null) return error("BUSI-AUTHENT-8")
                challenge.answer = "REJECTED"
                Reply(200, mapOf("status" to "REJECTED"))
            }
            else -> Reply(404, mapOf("code" to "COMMON-404", "message" to "no such endpoint"))
        }
    }

    private fun challengeData(challenge: Challenge) = mapOf("typeService" to "AUTHENTICATION", "eIDASLevel" to challenge.level,
        "notificationId" to challenge.notificationId, "serviceName" to challenge.serviceName)

    /** Creates the wallet: a certificate and key for the wallet, put with the HOTP secret in the encrypted container. */
    private fun activate(body: JsonObject, headers: Map<String, String?>, session: Session): Reply {
        fun str(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
        val userId = str("userId") ?: return Reply(400, null)
        val kioskCode = bearer(headers)
        val allowed = userId in smsValidated || session.userId == userId ||
            (kioskCode != null && kioskActivations[kioskCode]?.first == userId)
        if (!allowed) return Reply(401, null)
        val citizen = citizens[userId] ?: return error("BUSI-MANAGE-21")
        val existing = wallets[userId]
        if (existing != null && body.get("overwrite")?.asBoolean != true) {
            return error("BUSI-MANAGE-16", mapOf("metadata" to mapOf("deviceName" to existing.deviceName,
                "creationDate" to java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(existing.created))))
        }
        existing?.certificate?.let { knownCertificates.remove(b64(it.encoded)) }
        val wallet = Wallet(citizen, str("pinCode"), str("deviceName") ?: "", str("mobileHash") ?: "")
        wallet.pushToken = str("pushToken")
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val name = X500Name("CN=${citizen.givenName} ${citizen.surname}")
        val certificate = JcaX509CertificateConverter().getCertificate(JcaX509v3CertificateBuilder(name, BigInteger.valueOf(random.nextLong() and Long.MAX_VALUE),
            Date(), Date(System.currentTimeMillis() + 365L * 86400000), name, keys.public)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)))
        wallet.certificate = certificate
        knownCertificates[b64(certificate.encoded)] = userId
        val p12 = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("wallet", keys.private, "1234".toCharArray(), arrayOf(certificate))
        }
        val p12Bytes = ByteArrayOutputStream().also { p12.store(it, "1234".toCharArray()) }.toByteArray()
        val container = gson.toJson(mapOf("secret" to wallet.secret, "p12" to p12Bytes.map { it.toInt() }))
        wallets[userId] = wallet
        kioskCode?.let { kioskActivations.remove(it) }
        return Reply(200, mapOf("encryptedContainer" to encrypt(container, wallet.containerKey), "counter" to wallet.counter))
    }

    private fun encrypt(text: String, key: ByteArray): String {
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return b64(cipher.doFinal(text.toByteArray())) + "::" + b64(iv)
    }

    /** RFC 4226 HOTP, six digits, with the secret's ASCII bytes as the HMAC-SHA1 key. */
    private fun hotp(secret: String, counter: Int): String {
        val mac = javax.crypto.Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.US_ASCII), "RAW"))
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter.toLong()).array())
        val offset = hash.last().toInt() and 0xf
        val value = java.nio.ByteBuffer.wrap(hash, offset, 4).int and 0x7FFFFFFF
        return (value % 1000000).toString().padStart(6, '0')
    }

    /** A plain square PNG, in a colour of its own for each logo. */
    private fun placeholderPng(seed: Int): ByteArray {
        val size = 16
        val raw = java.io.ByteArrayOutputStream()
        for (y in 0 until size) {
            raw.write(0)
            repeat(size) { raw.write(byteArrayOf((seed shr 16).toByte(), (seed shr 8).toByte(), seed.toByte(), -1)) }
        }
        fun chunk(out: java.io.DataOutputStream, type: String, data: ByteArray) {
            val crc = java.util.zip.CRC32().apply { update(type.toByteArray()); update(data) }
            out.writeInt(data.size); out.write(type.toByteArray()); out.write(data); out.writeInt(crc.value.toInt())
        }
        val bytes = java.io.ByteArrayOutputStream()
        java.io.DataOutputStream(bytes).use { out ->
            out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
            chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(6).put(0).put(0).put(0).array())
            chunk(out, "IDAT", java.io.ByteArrayOutputStream().also { z -> java.util.zip.DeflaterOutputStream(z).use { it.write(raw.toByteArray()) } }.toByteArray())
            chunk(out, "IEND", ByteArray(0))
        }
        return bytes.toByteArray()
    }

    private fun bearer(headers: Map<String, String?>) = headers["authorization"]?.removePrefix("Bearer ")

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} $path")
        val text = String(exchange.requestBody.readBytes())
        val body = runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse { JsonObject() }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.firstOrNull() }
        val sessionId = headers["cookie"]?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("SESSION=") }?.removePrefix("SESSION=")
        val session = sessionId?.let { sessions[it] }
        val newId = if (session == null) UUID.randomUUID().toString() else null
        val reply = try {
            handle(exchange.requestMethod, path, body, headers, session ?: Session().also { sessions[newId!!] = it })
        } catch (e: Exception) {
            Reply(500, mapOf("code" to "COMMON-500", "message" to e.toString()))
        }
        val bytes = if (reply.body is ByteArray) reply.body
            else (if (reply.body is String && !reply.body.startsWith("-----")) gson.toJson(reply.body)
            else if (reply.body is String) reply.body else gson.toJson(reply.body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply.body is ByteArray) "image/png" else "application/json")
        newId?.let { exchange.responseHeaders.add("Set-Cookie", "SESSION=$it; Path=/") }
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Starts the server and points the app at it. */
    fun start(): BackendStandIn {
        server.createContext("/") { serve(it) }
        server.start()
        System.setProperty("mconnect.api.host", url)
        return this
    }

    fun stop() {
        System.clearProperty("mconnect.api.host")
        server.stop(0)
    }
}

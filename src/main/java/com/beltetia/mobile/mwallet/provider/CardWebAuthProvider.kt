/*
 * Lets a card token act as a WebAuthProvider. getCertificate verifies the PIN, picks the card's
 * authentication certificate and remembers the matching private key. sign then sends data to the
 * reader environment's HTTP service to be signed with that key. The call order matters, because
 * sign returns null until getCertificate has stored a key. finalize detaches the token from its
 * reader and asks the service to disconnect it, clearing the key only when that request succeeds.
 */
package com.beltetia.mobile.mwallet.provider

import com.fenlelia.scmapi.Certificate
import com.fenlelia.scmapi.Pin
import com.fenlelia.scmapi.PrivateKey
import com.fenlelia.scmapi.SCMException
import com.fenlelia.scmapi.Token
import com.fenlelia.scmapi.TokenObject
import com.fenlelia.scmapi.Util
import com.fenlelia.scmapi.http.HttpClient
import com.beltetia.mobile.webauth.provider.WebAuthProvider
import java.nio.charset.StandardCharsets
import java.security.SignatureException
import java.security.cert.X509Certificate

class CardWebAuthProvider(private val token: Token, private val pin: String?) : WebAuthProvider {

    inner class CardException: Exception()
    /**
     * Carries the remaining PIN tries; 0 is used when no tries are left.
     */
    inner class PinCodeException(val triesLeft: Int): Exception()

    private var privateKey: PrivateKey? = null

    @Throws(PinCodeException::class, CardException::class, SignatureException::class)
    override fun getCertificate(): X509Certificate? {

        // get first pin
        val pin : Pin? = token.pins.getOrNull(0)
        // Only the first PIN on the token is used; a token without PINs is reported as a card
        // failure.
        if (pin == null)
            throw CardException()

        // card life cycle
        try {
            pin.verify(this.pin)
        }
        catch (error: SCMException) {
            val errorCode = error.errorCode
            // 160: wrong pin, report the remaining tries; 164: no tries left
            throw when {
                errorCode == 160L -> {
                    PinCodeException(pin.token.infos.optJSONObject(pin.index).optInt("pinTriesLeft"))
                }
                errorCode == 164L -> {
                    PinCodeException(0)
                }
                else -> {
                    CardException()
                }
            }
        }
        catch (error: Exception) {
            // The exception thrown from the SCMException branch is not caught here; this branch
            // only turns other verify failures into CardException.
            throw CardException()
        }

        // get auth certificate and private key
        try {
            val objects: MutableList<TokenObject> = token.objects
            val certificates : MutableList<Certificate> = objects.filterIsInstance<Certificate>().toMutableList()
            // Picks the first certificate that is not a CA, where basicConstraints is -1, and that
            // has key usage bit 0, digitalSignature, set.
            val authCertificate = certificates.firstOrNull {
                val cer = it.certificate
                cer != null && cer.basicConstraints < 0 && cer.keyUsage.first()
            }
            if (authCertificate == null) {
                throw SignatureException("Error reading card")
            }
            val privateKeys: MutableList<PrivateKey> = objects.filterIsInstance<PrivateKey>().toMutableList()
            // Pairs the private key with the certificate by equal ckId attributes and keeps it for
            // sign.
            privateKey = privateKeys.firstOrNull {
                it.data.optString("ckId") == authCertificate.data.optString("ckId")
            }
                ?: throw SignatureException("Error reading card")

            return authCertificate.certificate
        }
        catch (e: SCMException) {
            throw CardException()
        }
    }

    override fun sign(data: ByteArray): ByteArray? {

        // Without a key from a successful getCertificate, no request is made and null is returned.
        val privateKey: TokenObject = this.privateKey ?: return null
        val token = privateKey.token
        val reader = token.reader
        val environment = reader.environment

        val hashAlgorithm = "sha256"
        // The millisecond timestamp makes the multipart boundary differ between calls.
        val boundary = "===fdsfqsdfqsdfljqsdkfmq" + System.currentTimeMillis() +  "ijklfsdmjnùqlqpalmkùsdqfnj==="

        var httpParameters = environment.name + "&key=" + privateKey.handle
        httpParameters += "&hashAlgorithm=" + hashAlgorithm

        val beforeData = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n"
        val afterData = "\r\n--" + boundary + "--\r\n"
        val httpBody = arrayOf<ByteArray>(
            beforeData.toByteArray(StandardCharsets.UTF_8), data, afterData.toByteArray(StandardCharsets.UTF_8)
        )

        // Despite its name, this holds the multipart request body: the data bytes framed as a
        // single "data" form field between boundary lines.
        val signature = Util.concat(*httpBody)

        try
        {
            token.refresh()

            val requestResponse = HttpClient.post(
                "/dyn/sign?env=", environment.readerIndex, httpParameters, signature, "multipart/form-data; boundary=$boundary"
            )
            // The response text is hex-decoded into the returned bytes.
            return Util.fromHex(requestResponse)
        }
        catch (e: SCMException)
        {
            throw e
        }
        catch (e: Exception)
        {
            // Other failures are rethrown wrapped, so the request step surfaces only SCMException.
            throw SCMException("SCWS communication error", e)
        }
    }

    fun finalize() {

        val token: Token = this.token
        val reader = token.reader
        val environment = reader.environment

        // The token is deactivated and unsubscribed from reader events before the disconnect
        // request, so both happen even if that request fails.
        token.active = false
        environment.removeReaderEvents(token.readerListener)

        try
        {
            val httpParameters = environment.name + "&token=" + token.handle
            HttpClient.requestTokener(environment.readerIndex, "/dyn/disconnect?env=", httpParameters, true)
        }
        catch (e: SCMException)
        {
            throw e
        }
        catch (e: Exception)
        {
            throw SCMException("SCWS communication error", e)
        }
        privateKey = null
    }
}

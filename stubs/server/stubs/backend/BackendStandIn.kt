/*
 * Stand-in for the wallet's back end (an identity and sign-in service, not rebuilt here): a plain
 * HTTP server on 127.0.0.1 that answers the endpoints the app calls, from the request and a small
 * in-memory state. The app reaches it through the setting mconnect.api.host (see
 * INRetrofitServiceGenerator.apiUrl), which replaces the host of every API URL; paths stay as the
 * app's services declare them.
 */
package stubs.backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress

class BackendStandIn {

    /** Minimum app version served by the requirements endpoint. */
    @Volatile var minVersion = "1.0.0"

    /** Every request received, as "METHOD /path". */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private class Reply(val status: Int, val body: Any?)

    private fun handle(method: String, path: String): Reply = when {
        method == "GET" && path == "/requirements" ->
            Reply(200, mapOf("mobile" to mapOf("app" to mapOf(
                "android" to mapOf("minVersion" to minVersion),
                "ios" to mapOf("minVersion" to minVersion)))))
        else -> Reply(404, mapOf("code" to "COMMON-404", "message" to "no such endpoint"))
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} $path")
        val reply = try {
            handle(exchange.requestMethod, path)
        } catch (e: Exception) {
            Reply(500, mapOf("code" to "COMMON-500", "message" to e.toString()))
        }
        val bytes = (if (reply.body is String) reply.body else gson.toJson(reply.body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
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

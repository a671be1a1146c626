/*
 * Builds Retrofit service implementations over an OkHttp client set up per call: two interceptors
 * fed by the INCommunication headers and by the context, optional TLS certificate pinning, an
 * optional cookie jar, and an optional overall call timeout. createService is the variant without
 * client key managers and delegates to createServiceWithKeyManagers. INCommunication must be
 * configured before either is called.
 */
package com.beltetia.mobile.incommunication.generator

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.beltetia.mobile.incommunication.INCommunication
import com.beltetia.mobile.incommunication.extensions.TrustManagerTools

import java.net.CookieManager
import java.net.CookiePolicy
import java.net.URL
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import network.ConfiguredInterceptor

import okhttp3.CertificatePinner
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Generates Retrofit services for the web api
 */
object INRetrofitServiceGenerator {

    /**
     * Created on the first service built with cookies and then reused, so all such services share
     * one cookie store for the life of the process.
     */
    private var cookieJar: JavaNetCookieJar? = null

    /**
     * The one setting that points the app's fixed API hosts at another server, for runs on one
     * machine: the system property mconnect.api.host (e.g. http://127.0.0.1:8080) replaces the
     * scheme, host and port of every API URL. Unset, the URLs stand as given.
     */
    fun apiUrl(url: String): String {
        val host = System.getProperty("mconnect.api.host") ?: return url
        return host.trimEnd('/') + URL(url).file
    }

    /**
     * Create service without client authentication
     *
     * @param serviceClass Service interface class
     * @param context from ui controller
     * @param baseUrl api url for service
     * @param withCookies to send cookies
     * @param <T> Service interface class
     * @param timeoutSeconds call timeout in seconds
     * @param pinningHash to do some pinning validation
     * @return Service implementation
     */
    fun <T> createService(
        serviceClass: Class<T>,
        context: Context,
        baseUrl: String,
        withCookies: Boolean,
        timeoutSeconds: Long?,
        vararg pinningHash: String

    ): T {
        // Delegates with null key managers.
        return createServiceWithKeyManagers(serviceClass, context, null, baseUrl, withCookies, timeoutSeconds, *pinningHash)
    }


    /**
     * keyManagers only take effect when pinning hashes are given, because the custom SSLContext is
     * built only in that case.
     */
    fun <T> createServiceWithKeyManagers(
        serviceClass: Class<T>,
        context: Context,
        keyManagers: Array<KeyManager>?,
        baseUrl: String,
        withCookies: Boolean,
        timeoutSeconds: Long?,
        vararg pinningHash: String

    ): T {
        try {
            val baseUrl = apiUrl(baseUrl)

            val httpBuilder = OkHttpClient.Builder()

            // interceptor using the configured headers
            httpBuilder.interceptors().add(ConfiguredInterceptor(1, INCommunication.getInstance().headers))

            // interceptor using the context
            httpBuilder.interceptors().add(ConfiguredInterceptor(0, context))

            // without pinning hashes the platform default trust store is kept
            val trustManager: X509TrustManager? = if(pinningHash.isEmpty()){
                null
            }else{
                TrustManagerTools.getX509TrustManager()
            }

            trustManager?.let { tm ->
                val sslContext = SSLContext.getInstance("TLS")
                // OkHttp is given the same trust manager alongside the socket factory so it can
                // work with the certificate chains that this context checks.
                sslContext.init(keyManagers, arrayOf<TrustManager>(tm), SecureRandom())
                httpBuilder.sslSocketFactory(sslContext.socketFactory,tm)
            }

            if(pinningHash.isNotEmpty()) {
                // The pins apply only to the host parsed from baseUrl; a malformed URL throws
                // MalformedURLException, which the catch below wraps.
                val uri = URL(baseUrl)
                val certificatePinner = CertificatePinner.Builder()
                    .add(uri.host, *pinningHash)
                    .build()
                httpBuilder.certificatePinner(certificatePinner)
            }

            // init cookies
            if (withCookies) {
                if (cookieJar == null) {
                    val cookieManager = CookieManager()
                    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
                    cookieJar = JavaNetCookieJar(cookieManager)
                }
                cookieJar?.let {
                    httpBuilder.cookieJar(it)
                }
            }

            timeoutSeconds?.let {
                httpBuilder.callTimeout(it, TimeUnit.SECONDS)
                // With a call timeout set, the connect, read and write timeouts are zeroed,
                // meaning no limit, so only the whole-call limit applies; a timeoutSeconds of 30
                // bounds the entire request, redirects and retries included, at 30 seconds.
                httpBuilder.connectTimeout(0, TimeUnit.SECONDS)
                httpBuilder.readTimeout(0, TimeUnit.SECONDS)
                httpBuilder.writeTimeout(0, TimeUnit.SECONDS)
            }


            // Lenient mode lets Gson accept slightly malformed JSON in responses.
            val gson: Gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpBuilder.build())
                // Callbacks run on the main thread, as on Android, whatever host runs the app
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()

            return retrofit.create(serviceClass)
        } catch (ex: Exception) {
            // Every failure, including an unconfigured INCommunication, reaches the caller as an
            // unchecked RuntimeException that wraps the cause.
            throw RuntimeException(ex)
        }
    }
}

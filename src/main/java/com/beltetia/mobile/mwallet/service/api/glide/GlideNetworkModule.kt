/*
 * Sets up Glide's network stack. For each base URL it builds an OkHttp client, pinned to the
 * configured certificates whenever any exist, and keys that client by the host of the resolved API
 * URL. It then hands the map to SwitchingLoaderFactory, which serves every GlideUrl to InputStream
 * load.
 */
package com.beltetia.mobile.mwallet.service.api.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.beltetia.mobile.incommunication.extensions.TrustManagerTools
import com.beltetia.mobile.incommunication.generator.INRetrofitServiceGenerator
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import com.beltetia.mobile.mwallet.BuildConfig
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import java.net.URL
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

@GlideModule
class GlideNetworkModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val pairs = listOf(
            "https://wallet.example/api/" to BuildConfig.certificatePins,
            "https://wallet.example" to BuildConfig.certificatePins,
        )

        // associateTo keeps insertion order, and if both base URLs resolve to the same host, the
        // later entry replaces the earlier one.
        val clients = pairs.associateTo(LinkedHashMap()) { (url, fileName) ->
            val pins = fileName.values.flatten().toTypedArray()
            URL(INRetrofitServiceGenerator.apiUrl(url)).host to OkHttpClient.Builder().apply {
                (if (pins.isNotEmpty()) TrustManagerTools.defaultTrustManager() else null)?.let {
                    val sslContext = SSLContext.getInstance("TLS")
                    sslContext.init(null, arrayOf<TrustManager>(it), SecureRandom())
                    sslSocketFactory(sslContext.socketFactory, it)
                } ?: (if (pins.isEmpty()) TrustManagerTools.defaultTrustManager() else null)?.let {
                    // Without configured pins, the platform's certificate and host name checks apply
                    val sslContext = SSLContext.getInstance("TLS")
                    sslContext.init(null, arrayOf<TrustManager>(it), SecureRandom())
                    sslSocketFactory(sslContext.socketFactory, it)
                }
                // Pins attach to the host of the raw base URL, and the pinner is set only when at
                // least one pin exists.
                CertificatePinner.Builder()
                    .add(URL(url).host, *pins)
                    .build().takeIf { pins.isNotEmpty() }?.let {
                        certificatePinner(it)
                    }
            }.build()
        }

        val factory = SwitchingLoaderFactory(clients)
        // replace drops Glide's other GlideUrl loaders, so only this factory serves GlideUrl
        // loads.
        registry.replace(GlideUrl::class.java, InputStream::class.java, factory)
    }

}

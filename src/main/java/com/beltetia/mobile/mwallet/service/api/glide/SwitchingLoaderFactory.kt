/*
 * Glide loader factory that routes each image URL to the OkHttp client registered for its host, so
 * each host keeps its own TLS and pinning setup.
 */
package com.beltetia.mobile.mwallet.service.api.glide

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import okhttp3.OkHttpClient
import java.io.InputStream
import java.net.URL
import java.util.LinkedHashMap

class SwitchingLoaderFactory(private val clients: LinkedHashMap<String, OkHttpClient>) : ModelLoaderFactory<GlideUrl, InputStream> {
    override fun build(factory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> =
        object: ModelLoader<GlideUrl, InputStream> {
            // Claims every URL; hosts without a client are turned away later in buildLoadData.
            override fun handles(model: GlideUrl): Boolean = true
            override fun buildLoadData(model: GlideUrl,
                                       width: Int,
                                       height: Int,
                                       options: Options): ModelLoader.LoadData<InputStream>? {
                val url = URL(model.toStringUrl())
                val host = url.host
                // A host absent from the map gives null load data, so no request is made for it;
                // the map lookup matches the host string exactly.
                val client = clients[host] ?: return null
                // A fresh OkHttp loader is built around the chosen client for each request.
                val loaderFactory: OkHttpUrlLoader.Factory = OkHttpUrlLoader.Factory(client)
                return loaderFactory.build(factory).buildLoadData(model, width, height, options)
            }
        }

    override fun teardown() {}
}

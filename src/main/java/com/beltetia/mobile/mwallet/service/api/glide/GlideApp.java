/*
 * Entry point of the app's generated Glide API: the request managers it gives are GlideRequests,
 * built by GeneratedAppGlideModuleImpl, which also applies GlideNetworkModule.
 */
package com.beltetia.mobile.mwallet.service.api.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}

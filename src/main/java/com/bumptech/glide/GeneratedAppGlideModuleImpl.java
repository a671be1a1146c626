/*
 * What Glide's annotation processor generates for the app's @GlideModule (GlideNetworkModule):
 * Glide finds this class by name, applies the module and builds GlideRequests as request managers.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.beltetia.mobile.mwallet.service.api.glide.GlideNetworkModule;
import com.beltetia.mobile.mwallet.service.api.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The option, component and manifest hooks all delegate to one GlideNetworkModule instance, so it
 * alone configures Glide.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideNetworkModule appGlideModule;

    /**
     * Glide builds this class by reflection with a Context; the module is created once per
     * instance.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideNetworkModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    /**
     * When the module answers false, Glide does not load modules declared in the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no library module is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // With this factory, Glide.with(...) hands back a GlideRequests, the app's typed request
        // manager, for each lifecycle and fragment tree it serves.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}

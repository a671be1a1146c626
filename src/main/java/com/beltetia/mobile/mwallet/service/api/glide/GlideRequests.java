/*
 * Extends Glide's RequestManager so that the builders it makes are GlideRequest instances and the
 * default options it hands on are always GlideOptions. b builds the request, and q converts the
 * options before passing them to the superclass.
 */
package com.beltetia.mobile.mwallet.service.api.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that builds {@link GlideRequest}s and keeps its default options as
 * {@link GlideOptions}.
 */
@SuppressWarnings("deprecation")
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options already of type GlideOptions go straight to the superclass. Any other RequestOptions
     * are first passed to applyOptions on a new GlideOptions, so the superclass only ever receives
     * a GlideOptions from here.
     */
    @Override
    public final void q(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.q((GlideOptions) requestOptions);
        } else {
            super.q(new GlideOptions().applyOptions(requestOptions));
        }
    }

    @NonNull
    @Override
    public final RequestBuilder b(@NonNull Class resourceClass) {
        return new GlideRequest<>(a, this, resourceClass, this.c);
    }

    @NonNull
    @Override
    public final RequestBuilder d() {
        return (GlideRequest) super.d();
    }
}

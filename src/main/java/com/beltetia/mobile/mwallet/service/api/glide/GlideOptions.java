/*
 * Extends Glide's RequestOptions so that every chained option call returns a GlideOptions. Each
 * override calls the superclass method of the same name and casts the result. If that method ever
 * returned another type, the cast would throw ClassCastException. clone and applyOptions route
 * through c_4 and a respectively.
 */
package com.beltetia.mobile.mwallet.service.api.glide;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Request options whose chained calls return {@code GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    public final BaseRequestOptions a(BaseRequestOptions options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public final BaseRequestOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    public final BaseRequestOptions c_4() {
        return (GlideOptions) super.c_4();
    }

    /**
     * Calls c_4 instead of Object.clone, so copying follows the same path as the c_4 override
     * above.
     */
    @Override
    public final Object clone() {
        return (GlideOptions) super.c_4();
    }

    @Override
    public final BaseRequestOptions d(Class resourceClass) {
        return (GlideOptions) super.d(resourceClass);
    }

    @Override
    public final BaseRequestOptions e(DiskCacheStrategy strategy) {
        return (GlideOptions) super.e(strategy);
    }

    /**
     * Does not call super.f; it passes DownsampleStrategy.f as the option to r, and the r override
     * here narrows the result.
     */
    @Override
    public final BaseRequestOptions f(DownsampleStrategy strategy) {
        return (GlideOptions) r(DownsampleStrategy.f, strategy);
    }

    /**
     * Sets the inherited field p and returns this same instance instead of delegating, so no copy
     * is made.
     */
    @Override
    public final BaseRequestOptions j() {
        p = true;
        return this;
    }

    @Override
    public final BaseRequestOptions k() {
        return (GlideOptions) super.k();
    }

    @Override
    public final BaseRequestOptions l() {
        return (GlideOptions) super.l();
    }

    @Override
    public final BaseRequestOptions m() {
        return (GlideOptions) super.m();
    }

    @Override
    public final BaseRequestOptions o(int width, int height) {
        return (GlideOptions) super.o(width, height);
    }

    @Override
    public final BaseRequestOptions p() {
        return (GlideOptions) super.p();
    }

    @Override
    public final BaseRequestOptions r(Option option, DownsampleStrategy strategy) {
        return (GlideOptions) super.r(option, strategy);
    }

    @Override
    public final BaseRequestOptions s(ObjectKey key) {
        return (GlideOptions) super.s(key);
    }

    @Override
    public final BaseRequestOptions t() {
        return (GlideOptions) super.t();
    }

    @Override
    public final BaseRequestOptions x() {
        return (GlideOptions) super.x();
    }

    /**
     * Typed entry point that GlideRequests.q calls on a new GlideOptions with plain
     * RequestOptions; it delegates to a and narrows the result, so the caller needs no cast.
     */
    public final GlideOptions applyOptions(RequestOptions options) {
        return (GlideOptions) super.a(options);
    }
}

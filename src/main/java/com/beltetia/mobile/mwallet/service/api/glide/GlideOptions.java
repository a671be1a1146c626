/*
 * Extends Glide's RequestOptions so that every chained option call returns a GlideOptions. Each
 * override calls the superclass method of the same name and casts the result. If that method ever
 * returned another type, the cast would throw ClassCastException. applyOptions routes through
 * apply.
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
    public final GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }


    @Override
    public final GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Does not call super.downsample; it passes DownsampleStrategy.OPTION as the option to set, and
     * the set override here narrows the result.
     */
    @Override
    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) set(DownsampleStrategy.OPTION, strategy);
    }

    /**
     * Locks this same instance, so no copy is made.
     */
    @Override
    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    @Override
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public final GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public final GlideOptions set(Option option, Object strategy) {
        return (GlideOptions) super.set(option, strategy);
    }

    @Override
    public final GlideOptions signature(com.bumptech.glide.load.Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public final GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * Typed entry point that GlideRequests.setRequestOptions calls on a new GlideOptions with plain
     * RequestOptions; it delegates to apply and narrows the result, so the caller needs no cast.
     */
    public final GlideOptions applyOptions(RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }
}

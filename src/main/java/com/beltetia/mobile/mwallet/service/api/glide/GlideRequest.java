/*
 * Extends Glide's RequestBuilder so that option calls chained on a request keep the GlideRequest
 * type. GlideRequests.b creates the instances. Each override delegates to the superclass and casts
 * the result back, so a chain such as dontTransform followed by further calls stays narrowed.
 */
package com.beltetia.mobile.mwallet.service.api.glide;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Request builder whose chained calls return {@code GlideRequest}.
 *
 * @param <TranscodeType> The type of resource the request loads.
 */
@SuppressWarnings({"unused"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    // GlideRequests.b passes its own fields a and c here, with itself as the request manager; all
    // arguments go to RequestBuilder unchanged.
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // A named helper that passes DiskCacheStrategy.AUTOMATIC straight to the superclass
    // diskCacheStrategy, bypassing the override below, and casts the result so the chain stays typed.
    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public final GlideRequest<TranscodeType> diskCacheDefault() {
            return (GlideRequest<TranscodeType>) super.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    // A named helper for the superclass dontTransform that returns the narrowed type, so callers need no cast.
    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public final GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    // Delegates to the superclass clone.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }


    // Loads the decoder as the model and narrows the result.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@NonNull StandardGifDecoder decoder) {
        return (GlideRequest<TranscodeType>) (super.load((Object) decoder));
    }

    // The listener may be null, as annotated; it goes to the superclass unchanged, and the
    // GlideRequest type is kept.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> listener(@Nullable RequestListener listener) {
        return (GlideRequest<TranscodeType>) (super.listener(listener));
    }


    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions options) {
        return (GlideRequest<TranscodeType>) (super.apply(options));
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) (super.fitCenter());
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) (super.centerInside());
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) (super.centerCrop());
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) (super.circleCrop());
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) (super.dontAnimate());
    }


    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> set(@NonNull Option option, @NonNull Object strategy) {
        return (GlideRequest<TranscodeType>) (super.set(option, strategy));
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        return (GlideRequest<TranscodeType>) (super.signature(key));
    }

    // Locks this same builder, with no copy.
    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> lock() {
        return (GlideRequest<TranscodeType>) (super.lock());
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> decode(@NonNull Class resourceClass) {
        return (GlideRequest<TranscodeType>) (super.decode(resourceClass));
    }

    // Passes DownsampleStrategy.OPTION as the option to this class's set override instead of
    // calling super.downsample.
    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) (set(DownsampleStrategy.OPTION, strategy));
    }

    // diskCacheDefault above reaches the superclass directly, not through this override.
    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) (super.diskCacheStrategy(strategy));
    }

    // Width and height pass through unchanged; no range check is done here.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) (super.override(width, height));
    }
}

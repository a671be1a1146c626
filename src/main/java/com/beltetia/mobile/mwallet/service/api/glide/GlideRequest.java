/*
 * Extends Glide's RequestBuilder so that option calls chained on a request keep the GlideRequest
 * type. GlideRequests.b creates the instances. Each override delegates to the superclass and casts
 * the result back, so a chain such as dontTransform followed by further calls stays narrowed.
 * clone, c_4 and B_2 all go through B_2, and a goes through z_2, so each group shares one code
 * path.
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

    // A named helper that passes DiskCacheStrategy.a straight to the superclass e, bypassing the e
    // override below, and casts the result so the chain stays typed.
    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public final GlideRequest<TranscodeType> diskCacheDefault() {
            return (GlideRequest<TranscodeType>) super.e(DiskCacheStrategy.a);
    }

    // A named helper for the superclass t that returns the narrowed type, so callers need no cast.
    @NonNull
    @CheckResult
    @SuppressWarnings("CheckResult")
    public final GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.t();
    }

    // Delegates to B_2, the same call the B_2 and c_4 overrides make, so all three share one code
    // path.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public final Object clone() {
        return (GlideRequest<TranscodeType>) super.B_2();
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions c_4() {
        return (GlideRequest<TranscodeType>) (super.B_2());
    }

    // Does not call super.E; it calls F with the decoder and narrows the result, so its behaviour
    // follows F.
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder E(@NonNull StandardGifDecoder decoder) {
        return (GlideRequest<TranscodeType>) (F(decoder));
    }

    // The listener may be null, as annotated; it goes to the superclass unchanged, and the
    // GlideRequest type is kept.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder y(@Nullable RequestListener listener) {
        return (GlideRequest<TranscodeType>) (super.y(listener));
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder B_2() {
        return (GlideRequest<TranscodeType>) (super.B_2());
    }

    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder z_2(@NonNull BaseRequestOptions options) {
        return (GlideRequest<TranscodeType>) (super.z_2(options));
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions m() {
        return (GlideRequest<TranscodeType>) (super.m());
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions l() {
        return (GlideRequest<TranscodeType>) (super.l());
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions k() {
        return (GlideRequest<TranscodeType>) (super.k());
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions t() {
        return (GlideRequest<TranscodeType>) (super.t());
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions x() {
        return (GlideRequest<TranscodeType>) (super.x());
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions p() {
        return (GlideRequest<TranscodeType>) (super.p());
    }

    // Routes to z_2 instead of super.a, so a and z_2 behave the same on a request.
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions a(@NonNull BaseRequestOptions options) {
        return (GlideRequest<TranscodeType>) (super.z_2(options));
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions r(@NonNull Option option, @NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) (super.r(option, strategy));
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions s(@NonNull ObjectKey key) {
        return (GlideRequest<TranscodeType>) (super.s(key));
    }

    // Sets the inherited field p directly and returns this same builder, with no superclass call
    // and no copy.
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions j() {
        p = true;
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions d(@NonNull Class resourceClass) {
        return (GlideRequest<TranscodeType>) (super.d(resourceClass));
    }

    // Passes DownsampleStrategy.f as the option to this class's r override instead of calling
    // super.f.
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions f(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) (r(DownsampleStrategy.f, strategy));
    }

    // diskCacheDefault above reaches the superclass e directly, not through this override.
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions e(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) (super.e(strategy));
    }

    // Width and height pass through unchanged; no range check is done here.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions o(int width, int height) {
        return (GlideRequest<TranscodeType>) (super.o(width, height));
    }
}

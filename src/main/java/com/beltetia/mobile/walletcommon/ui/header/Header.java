/*
 * Builds a step header view: it inflates its layout, reads styled XML attributes into public
 * fields, then applies them to the back button, help label, titles, top bar and up to four step
 * markers. Views are found through findCachedViewById, which keeps each findViewById result in
 * viewCache by id. Color and tint fields hold color resource ids, which are resolved with
 * Context.getColor only when applied. After construction, the setters act directly on the child
 * views; assigning a public field alone redraws nothing.
 */
package com.beltetia.mobile.walletcommon.ui.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.wallet.lib.common.HeaderStyleable;
import app.wallet.lib.common.ViewUtils;
import app.wallet.lib.common.ui.header.ClickActionListener;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mc.gouv.mconnect.R;

public final class Header extends ConstraintLayout {

    /**
     * These defaults hold only until the constructor reads the styled attributes, which overwrite
     * each field with the XML value or the same default.
     */
    public Drawable stepTitleDrawable;
    public Drawable backDrawable;
    public String stepTitle;
    public String processTitle;
    public int stepTitleColor = android.R.color.darker_gray;
    public int processTitleColor = android.R.color.darker_gray;
    public int markedStepDrawable = R.drawable.default_step_marked;
    public int unmarkedStepDrawable = R.drawable.default_step_unmarked;
    public int iconTint = android.R.color.darker_gray;
    /**
     * Left at NO_VALUE, so the step title's drawables keep their own colors unless a tint resource
     * is given.
     */
    public int stepTitleTint;
    public int topBarColor = android.R.color.transparent;
    public int stepCount = 4;
    /**
     * Read as a bit mask by updateStepMarkers, not as an index: the default of 1 marks only the
     * first marker.
     */
    public int currentStep = 1;
    public boolean backVisible = true;
    public boolean helpVisible = true;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated into this view first, or the lookups below would find
        // nothing.
        inflate(context, R.layout.header, this);

        ImageView backView = (AppCompatImageView) findCachedViewById(R.id.header_back);
        if (backView != null) {
            // By default a back click posts a HeaderBackEvent; setBackOnCLickListener replaces this
            // listener.
            backView.setOnClickListener(HeaderBackClickListener.INSTANCE);
        }

        // The numeric indices in the reads below are positions in the HeaderStyleable.HEADER
        // array, so they must match its order.
        TypedArray attributes =  context.getTheme().obtainStyledAttributes(attrs, HeaderStyleable.HEADER, 0, 0);

        try {
            currentStep = attributes.getInt(8, 1);
            backVisible = attributes.getBoolean(6, true);
            helpVisible = attributes.getBoolean(7, true);
            currentStep = attributes.getInt(8, 1);
            stepCount = attributes.getInt(2, 4);
            markedStepDrawable = attributes.getResourceId(1, R.drawable.default_step_marked);
            unmarkedStepDrawable = attributes.getResourceId(14, R.drawable.default_step_unmarked);
            stepTitleColor = attributes.getResourceId(12, android.R.color.darker_gray);
            processTitleColor = attributes.getResourceId(5, android.R.color.darker_gray);
            stepTitleDrawable = attributes.getDrawable(9);
            backDrawable = attributes.getDrawable(0);
            // NO_VALUE (0) is the fallback, and a valid resource id is never 0, so 0 means the
            // attribute was not set.
            stepTitleTint = attributes.getResourceId(10, NO_VALUE);
            iconTint = attributes.getResourceId(3, android.R.color.darker_gray);
            topBarColor = attributes.getResourceId(13, android.R.color.transparent);
            int stepTitleId = attributes.getResourceId(11, NO_VALUE);
            // A missing title leaves the text null, which a TextView shows as empty text.
            stepTitle = stepTitleId != NO_VALUE ? context.getString(stepTitleId) : null;
            int processTitleId = attributes.getResourceId(4, NO_VALUE);
            processTitle = processTitleId != NO_VALUE ? context.getString(processTitleId) : null;
        } finally {
            // The typed array is recycled in finally, so it is released even if a read throws.
            attributes.recycle();
        }
        updateStepMarkers(currentStep, stepCount);
        AppCompatTextView header_step_title = (AppCompatTextView) findCachedViewById(R.id.header_step_title);
        header_step_title.setText(stepTitle);
        AppCompatTextView header_process_title = (AppCompatTextView) findCachedViewById(R.id.header_process_title);
        header_process_title.setText(processTitle);
        ((AppCompatTextView) findCachedViewById(R.id.header_step_title)).setTextColor(context.getColor(stepTitleColor));
        ((AppCompatTextView) findCachedViewById(R.id.header_process_title)).setTextColor(context.getColor(processTitleColor));
        ImageView tintedBackView = (AppCompatImageView) findCachedViewById(R.id.header_back);
        if (tintedBackView != null) {
            // SRC_IN swaps the icon's colors for the tint while keeping its alpha shape.
            tintedBackView.setColorFilter(context.getColor(iconTint), PorterDuff.Mode.SRC_IN);
        }
        (((AppCompatTextView) findCachedViewById(R.id.header_help))).setTextColor(context.getColor(iconTint));
        findCachedViewById(R.id.header_top_bar).setBackgroundColor(context.getColor(topBarColor));

        ((AppCompatTextView) findCachedViewById(R.id.header_help)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_help, 0, 0, 0);

        // The help icon is set just above, so this loop tints it. getCompoundDrawables returns
        // four slots, and unset slots are null, which is why the nulls are dropped before tinting.
        TextView tempHelpTextView = (AppCompatTextView) findCachedViewById(R.id.header_help);
        if (tempHelpTextView != null) {
            Drawable[] drawableStart = tempHelpTextView.getCompoundDrawables();
            if (drawableStart != null) {
                for (Drawable drawable : ViewUtils.filterNotNull(drawableStart)) {
                    drawable.setColorFilter(new PorterDuffColorFilter(context.getColor(iconTint), PorterDuff.Mode.SRC_IN));
                }
            }
        }

        // The drawable goes in the right-hand slot, and it must be set before the stepTitleTint
        // block so that block tints it too.
        if (stepTitleDrawable != null) {
            ((AppCompatTextView) findCachedViewById(R.id.header_step_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, stepTitleDrawable, null);
        }
        if (backDrawable != null) {
            ((AppCompatImageView) findCachedViewById(R.id.header_back)).setImageDrawable(backDrawable);
        }
        if (stepTitleTint != NO_VALUE) {
            TextView stepTitleTv = (AppCompatTextView) findCachedViewById(R.id.header_step_title);
            if (stepTitleTv != null) {
                Drawable[] compoundDrawables = stepTitleTv.getCompoundDrawables();
                if (compoundDrawables != null) {
                    for (Drawable drawable : ViewUtils.filterNotNull(compoundDrawables)) {
                        drawable.setColorFilter(new PorterDuffColorFilter(context.getColor(stepTitleTint), PorterDuff.Mode.SRC_IN));
                    }
                }
            }
        }
        // Routed through the setters so the shown state matches what they would set later.
        setBackVisible(backVisible);
        if (helpVisible) {
            ViewUtils.show((AppCompatTextView) findCachedViewById(R.id.header_help));
        } else {
            ViewUtils.hide((AppCompatTextView) findCachedViewById(R.id.header_help));
        }
    }

    // Each marker is shown as marked when all lower step bits of the value are set.
    public final void updateStepMarkers(int step, int count) {
        // For example, with step 3 (binary 11) the first two markers are marked and the third and
        // fourth are not. With step 2, none is marked, because bit 0 is clear. Marking the first n
        // markers needs step 2^n − 1. A count above 4 acts like 4, and markers past the count are
        // collapsed.
        AppCompatImageView marker_step1 = (AppCompatImageView) findCachedViewById(R.id.marker_step1);
        if (count >= 1) {
            marker_step1.setImageResource(((step & 1) == 1) ? markedStepDrawable : unmarkedStepDrawable);
        } else {
            ViewUtils.collapse(marker_step1);
        }

        if (count >= 2) {
            ((AppCompatImageView) findCachedViewById(R.id.marker_step2)).setImageResource(((step & 3) == 3) ? markedStepDrawable : unmarkedStepDrawable);
        } else {
            ViewUtils.collapse(((AppCompatImageView) findCachedViewById(R.id.marker_step2)));
        }

        AppCompatImageView marker_step3 = (AppCompatImageView) findCachedViewById(R.id.marker_step3);
        if (count >= 3) {
            marker_step3.setImageResource(((step & 7) == 7) ? markedStepDrawable : unmarkedStepDrawable);
        } else {
            ViewUtils.collapse(marker_step3);
        }

        if (count >= 4) {
            ((AppCompatImageView) findCachedViewById(R.id.marker_step4)).setImageResource(((step & 15) == 15) ? markedStepDrawable : unmarkedStepDrawable);
        } else {
            ViewUtils.collapse(((AppCompatImageView) findCachedViewById(R.id.marker_step4)));
        }
    }

    public final void setBackDrawable(int resId) {
        ((AppCompatImageView) findCachedViewById(R.id.header_back)).setImageResource(resId);
    }

    /**
     * This replaces the default HeaderBackClickListener, so back clicks stop posting a
     * HeaderBackEvent and only the given function runs.
     */
    public final void setBackOnCLickListener(Function1<? super View, Unit> listener) {
        View backButton = (AppCompatImageView) findCachedViewById(R.id.header_back);
        if (backButton != null) {
            // The Kotlin function is wrapped in ClickActionListener so it can be used as a
            // View.OnClickListener.
            backButton.setOnClickListener(new ClickActionListener(listener));
        }
    }

    public final void setHelpOnCLickListener(Function1<? super View, Unit> listener) {
        View helpButton = (AppCompatTextView) findCachedViewById(R.id.header_help);
        if (helpButton != null) {
            helpButton.setOnClickListener(new ClickActionListener(listener));
        }
    }

    /**
     * The step title carries the info icon; a click on it opens the step's help.
     */
    public final void setTitleInfoOnCLickListener(View.OnClickListener listener) {
        findCachedViewById(R.id.header_step_title).setOnClickListener(listener);
    }

    /**
     * The color is a color resource id. When it is null, the stepTitleColor taken from XML is
     * used, so setStepTitle(id, null) restores the styled color.
     */
    public final void setStepTitle(int titleId, Integer color) {
        AppCompatTextView header_step_title = (AppCompatTextView) findCachedViewById(R.id.header_step_title);
        header_step_title.setText(getContext().getText(titleId));
        ((AppCompatTextView) findCachedViewById(R.id.header_step_title)).setTextColor(getContext().getColor(color != null ? color.intValue() : stepTitleColor));
    }

    /**
     * Only the text changes; the color stays processTitleColor.
     */
    public final void setProcessTitle(int titleId) {
        AppCompatTextView header_process_title = (AppCompatTextView) findCachedViewById(R.id.header_process_title);
        header_process_title.setText(getContext().getText(titleId));
    }

    public final void setHelpVisible(boolean value) {
        helpVisible = value;
        if (value) {
            ViewUtils.show((AppCompatTextView) findCachedViewById(R.id.header_help));
        } else {
            ViewUtils.hide((AppCompatTextView) findCachedViewById(R.id.header_help));
        }
    }

    /**
     * Unlike setHelpVisible, this leaves the backVisible field unchanged.
     */
    public final void setBackVisible(boolean value) {
        if (value) {
            ViewUtils.show((AppCompatImageView) findCachedViewById(R.id.header_back));
        } else {
            ViewUtils.hide((AppCompatImageView) findCachedViewById(R.id.header_back));
        }
    }

    /**
     * The cache is created on first use. A null result is stored too, but because a cached null
     * looks the same as a miss, that id is looked up again on the next call.
     */
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            viewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Maps Integer view ids to views. The ids are boxed both on get and on put, so both use the
     * same keys.
     */
    public HashMap viewCache;
    public static final int NO_VALUE = 0;
}

/*
 * Holds the views of one row in a list: an outer layout, an inner content layout and a label text.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ProfileChoiceItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView label;

    /**
     * The two layouts share a type, so swapping the first two arguments still compiles but binds
     * the wrong containers.
     */
    public ProfileChoiceItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull AppCompatTextView label
    ) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.label = label;
    }
}

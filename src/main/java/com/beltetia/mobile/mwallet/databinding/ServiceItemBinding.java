/*
 * Holds the root layout and the shaped icon image of one list item, each kept as a final field.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class ServiceItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ShapeableImageView icon;

    /**
     * Both references are stored as given, with no lookups or checks.
     */
    public ServiceItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ShapeableImageView icon
    ) {
        this.rootLayout = rootLayout;
        this.icon = icon;
    }
}

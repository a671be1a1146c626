/*
 * Keeps the button and image of a dialog layout as final fields, set once by the constructor and
 * never reassigned.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class OnboardingSuccessDialogBinding implements ViewBinding {

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final AppCompatImageView image;

    /**
     * The button comes first and the image second; both are stored unchanged.
     */
    public OnboardingSuccessDialogBinding(
            @NonNull AppCompatButton button,
            @NonNull AppCompatImageView image
    ) {
        this.button = button;
        this.image = image;
    }
}

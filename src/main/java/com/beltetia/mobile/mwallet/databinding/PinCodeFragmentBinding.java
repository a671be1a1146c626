/*
 * Groups a PIN entry component with three text labels of one screen, so code can update the labels
 * and reach the PIN through plain field access.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.pin.PinCode;

public final class PinCodeFragmentBinding implements ViewBinding {

    @NonNull
    public final PinCode pinCode;

    @NonNull
    public final AppCompatTextView firstLabel;

    @NonNull
    public final AppCompatTextView secondLabel;

    @NonNull
    public final AppCompatTextView thirdLabel;

    /**
     * The PIN component comes first, then the labels in first, second, third order; each is stored
     * as given.
     */
    public PinCodeFragmentBinding(
            @NonNull PinCode pinCode,
            @NonNull AppCompatTextView firstLabel,
            @NonNull AppCompatTextView secondLabel,
            @NonNull AppCompatTextView thirdLabel
    ) {
        this.pinCode = pinCode;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }
}

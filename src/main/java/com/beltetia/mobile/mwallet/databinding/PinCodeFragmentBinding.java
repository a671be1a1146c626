/*
 * Groups a PIN entry component with three text labels of one screen, so code can update the labels
 * and reach the PIN through plain field access.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.pin.PinCode;

import mc.gouv.mconnect.R;

public final class PinCodeFragmentBinding implements ViewBinding {
    @NonNull
    public final PinCode pinCode;
    @NonNull
    public final AppCompatTextView firstLabel;
    @NonNull
    public final AppCompatTextView secondLabel;
    @NonNull
    public final AppCompatTextView thirdLabel;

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

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return (ConstraintLayout) pinCode.getParent();
    }

    @NonNull
    public static PinCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PinCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pin_code_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PinCodeFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.pin_code_component;
            PinCode pinCode = ViewBindings.findChildViewById(rootView, id);
            if (pinCode == null) {
                break missingId;
            }
            id = R.id.pin_code_title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.pin_code_forgot;
            AppCompatTextView forgot = ViewBindings.findChildViewById(rootView, id);
            if (forgot == null) {
                break missingId;
            }
            id = R.id.pin_code_explanation;
            AppCompatTextView explanation = ViewBindings.findChildViewById(rootView, id);
            if (explanation == null) {
                break missingId;
            }
            return new PinCodeFragmentBinding(pinCode, title, forgot, explanation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds the views of one screen (a root constraint layout, a header, a message text, a PIN entry
 * component and the forgotten-code link) as final fields.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.walletcommon.ui.header.Header;
import com.beltetia.mobile.walletcommon.ui.pin.PinCode;

import mc.gouv.mconnect.R;

public final class SubstantialFragmentBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView message;

    @NonNull
    public final PinCode substantialPinCodeComponent;

    @NonNull
    public final Header challengeHeader;

    @NonNull
    public final AppCompatTextView substantialCodeForgot;

    /**
     * The constructor order (root, header, message, PIN, link) differs from the field order, so
     * callers must follow the parameter list and not the declarations.
     */
    public SubstantialFragmentBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull Header header,
            @NonNull AppCompatTextView message,
            @NonNull PinCode pinCode,
            @NonNull AppCompatTextView codeForgot
    ) {
        this.rootLayout = rootLayout;
        this.challengeHeader = header;
        this.message = message;
        this.substantialPinCodeComponent = pinCode;
        this.substantialCodeForgot = codeForgot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SubstantialFragmentBinding bind(@NonNull View rootView) {
        return new SubstantialFragmentBinding((ConstraintLayout) rootView,
                rootView.findViewById(R.id.challenge_header), rootView.findViewById(R.id.substantial_message),
                rootView.findViewById(R.id.substantial_pin_code_component),
                rootView.findViewById(R.id.substantial_code_forgot));
    }
}

/*
 * Finds a button, a PIN entry component and a forgot-PIN text inside an inflated view and keeps
 * them as final fields. The static bind method looks up each child by resource ID in a fixed
 * order. It either returns a complete binding or fails, naming the first ID it could not find.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.pin.PinCode;

import mc.gouv.mconnect.R;

public final class PinCardLayoutBinding implements ViewBinding {

    @NonNull
    public final AppCompatButton pinButton;

    @NonNull
    public final AppCompatTextView forgotText;

    @NonNull
    public final PinCode pinCode;

    /**
     * The parameter order (button, PIN component, text) differs from the field declaration order,
     * so callers must follow this order.
     */
    public PinCardLayoutBinding(
            @NonNull AppCompatButton pinButton,
            @NonNull PinCode pinCode,
            @NonNull AppCompatTextView forgotText
    ) {
        this.pinButton = pinButton;
        this.pinCode = pinCode;
        this.forgotText = forgotText;
    }

    @NonNull
    public static PinCardLayoutBinding bind(@NonNull View view) {
        int id;
        // When any lookup returns null, the code breaks out of this labelled block while id still
        // holds the missing view's ID, and the code after the block uses that ID in the error.
        missingId:
        {
            id = R.id.pin_card_button;
            AppCompatButton button = ViewBindings.findChildViewById(view, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.pin_card_component;
            PinCode code = ViewBindings.findChildViewById(view, id);
            if (code == null) {
                break missingId;
            }

            id = R.id.pin_code_forgot;
            AppCompatTextView forgotText = ViewBindings.findChildViewById(view, id);
            if (forgotText == null) {
                break missingId;
            }

            // The root view passed to bind must be a ConstraintLayout, or this cast throws
            // ClassCastException before any binding is built.
            ConstraintLayout rootLayout = (ConstraintLayout) view;

            return new PinCardLayoutBinding((AppCompatButton) button,
                    (PinCode) code,
                    (AppCompatTextView) forgotText);
        }
        // For example, if pin_code_forgot is absent, id still equals R.id.pin_code_forgot here,
        // and the message carries that resource's full name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

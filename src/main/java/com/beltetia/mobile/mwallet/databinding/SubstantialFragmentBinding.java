/*
 * Holds the views of one screen (a root constraint layout, a header, a message text and a PIN
 * entry component) as final fields.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;
import com.beltetia.mobile.incommon.ui.pin.PinCode;

public final class SubstantialFragmentBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView message;

    @NonNull
    public final PinCode pinCode;

    @NonNull
    public final Header header;

    /**
     * The constructor order (root, header, message, PIN) differs from the field order, so callers
     * must follow the parameter list and not the declarations.
     */
    public SubstantialFragmentBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull Header header,
            @NonNull AppCompatTextView message,
            @NonNull PinCode pinCode

    ) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.message = message;
        this.pinCode = pinCode;
    }
}

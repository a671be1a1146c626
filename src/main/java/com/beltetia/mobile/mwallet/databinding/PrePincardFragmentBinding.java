/*
 * Holds the header view of one screen as a single final field.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class PrePincardFragmentBinding implements ViewBinding {

    /**
     * Set once in the constructor and, by its annotation, never null.
     */
    @NonNull
    public final Header header;

    public PrePincardFragmentBinding(
            @NonNull AppCompatButton nextButton,
            @NonNull Header header
    ) {
        this.header = header;
    }
}

/*
 * Holds the header and the title text of one screen, both as final fields set once by the
 * constructor.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class PreQrcodeFragmentBinding implements ViewBinding {

    @NonNull
    public final Header header;

    /**
     * Public and final, so screen code can change the title text directly but cannot replace the
     * view.
     */
    @NonNull
    public final TextView title;

    public PreQrcodeFragmentBinding(
            @NonNull AppCompatButton nextButton,
            @NonNull Header header,
            @NonNull TextView title
    ) {
        this.header = header;
        this.title = title;
    }
}

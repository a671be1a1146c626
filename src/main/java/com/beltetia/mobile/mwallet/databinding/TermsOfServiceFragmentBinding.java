/*
 * Holds a button, a checkbox, a header and a title text of one screen as final fields, all
 * assigned once by the constructor.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class TermsOfServiceFragmentBinding implements ViewBinding {

    @NonNull
    public final AppCompatButton acceptButton;

    @NonNull
    public final AppCompatCheckBox checkBox;

    @NonNull
    public final Header header;

    @NonNull
    public final TextView title;

    /**
     * The arguments map one to one onto the fields in the same order: accept button, checkbox,
     * header, title.
     */
    public TermsOfServiceFragmentBinding(
            @NonNull AppCompatButton acceptButton,
            @NonNull AppCompatCheckBox checkBox,
            @NonNull Header header,
            @NonNull TextView title
            ) {
        this.acceptButton = acceptButton;
        this.checkBox = checkBox;
        this.header = header;
        this.title = title;
    }
}

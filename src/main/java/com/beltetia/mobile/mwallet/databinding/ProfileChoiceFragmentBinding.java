/*
 * Exposes one recycler view as a final field, set by the constructor.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class ProfileChoiceFragmentBinding implements ViewBinding {

    /**
     * A RecyclerView shows no items until an adapter and a layout manager are attached to it.
     */
    @NonNull
    public final RecyclerView list;

    public ProfileChoiceFragmentBinding(
            @NonNull Header header,
            @NonNull RecyclerView list
    ) {
        this.list = list;
    }
}

/*
 * Pairs a title text with a recycler list on one screen; the constructor stores both once.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ServicesFragmentBinding implements ViewBinding {

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final RecyclerView servicesList;

    /**
     * The title comes first and the list second; neither is checked beyond the NonNull annotation.
     */
    public ServicesFragmentBinding(
            @NonNull AppCompatTextView title,
            @NonNull RecyclerView servicesList
    ) {
        this.title = title;
        this.servicesList = servicesList;
    }
}

/*
 * Holds a text input and two recycler lists (one for countries, one for results), so screen code
 * can read the input and fill either list.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class SearchCountryFragmentBinding implements ViewBinding {

    @NonNull
    public final RecyclerView countryList;

    @NonNull
    public final AppCompatEditText searchInput;

    @NonNull
    public final RecyclerView resultList;

    /**
     * Both lists share a type, so the argument order alone (country list, input, result list)
     * decides which field each one lands in.
     */
    public SearchCountryFragmentBinding(
            @NonNull RecyclerView countryList,
            @NonNull AppCompatEditText searchInput,
            @NonNull RecyclerView resultList
    ) {
        this.countryList = countryList;
        this.searchInput = searchInput;
        this.resultList = resultList;
    }
}

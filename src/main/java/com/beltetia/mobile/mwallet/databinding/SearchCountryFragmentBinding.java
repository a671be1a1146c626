/*
 * Holds a text input and two recycler lists (one for countries, one for results), so screen code
 * can read the input and fill either list.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class SearchCountryFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatEditText countrySearchFilterEt;

  @NonNull
  public final RecyclerView countrySearchFavoritesLv;

  @NonNull
  public final RecyclerView countrySearchResultsLv;

  public SearchCountryFragmentBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatEditText countrySearchFilterEt, @NonNull RecyclerView countrySearchFavoritesLv, @NonNull RecyclerView countrySearchResultsLv) {
    this.rootView = rootView;
    this.countrySearchFilterEt = countrySearchFilterEt;
    this.countrySearchFavoritesLv = countrySearchFavoritesLv;
    this.countrySearchResultsLv = countrySearchResultsLv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCountryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCountryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_country_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCountryFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.country_search_filter_et;
      AppCompatEditText countrySearchFilterEt = ViewBindings.findChildViewById(rootView, id);
      if (countrySearchFilterEt == null) {
        break missingId;
      }

      id = R.id.country_search_favorites_lv;
      RecyclerView countrySearchFavoritesLv = ViewBindings.findChildViewById(rootView, id);
      if (countrySearchFavoritesLv == null) {
        break missingId;
      }

      id = R.id.country_search_results_lv;
      RecyclerView countrySearchResultsLv = ViewBindings.findChildViewById(rootView, id);
      if (countrySearchResultsLv == null) {
        break missingId;
      }

      return new SearchCountryFragmentBinding((LinearLayoutCompat) rootView, countrySearchFilterEt, countrySearchFavoritesLv, countrySearchResultsLv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

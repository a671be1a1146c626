/*
 * Binds one country-code list row, a country text and a code text under a LinearLayoutCompat root.
 * inflate creates the row without attaching it, adds it to a parent only when asked, and calls
 * bind. bind looks up the two texts in order and throws NullPointerException naming the first id
 * it cannot find.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class CountryCodeListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView countrycodeCountryTv;

  @NonNull
  public final AppCompatTextView countrycodeCodeTv;

  public CountryCodeListItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatTextView countrycodeCountryTv, @NonNull AppCompatTextView countrycodeCodeTv) {
    this.rootView = rootView;
    this.countrycodeCountryTv = countrycodeCountryTv;
    this.countrycodeCodeTv = countrycodeCodeTv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCodeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryCodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row layout parameters from that parent
    // while leaving it detached; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.country_code_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCodeListItemBinding bind(@NonNull View rootView) {
    int id;
    // If countrycode_country_tv is absent, the block is left at once with id still holding it, and
    // countrycode_code_tv is never searched.
    missingId: {
      id = R.id.countrycode_country_tv;
      AppCompatTextView countrycodeCountryTv = ViewBindings.findChildViewById(rootView, id);
      if (countrycodeCountryTv == null) {
        break missingId;
      }

      id = R.id.countrycode_code_tv;
      AppCompatTextView countrycodeCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (countrycodeCodeTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat throws ClassCastException here, after both lookups
      // succeed.
      return new CountryCodeListItemBinding((LinearLayoutCompat) rootView, countrycodeCountryTv, countrycodeCodeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

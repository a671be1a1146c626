/*
 * Pairs a title text with a recycler list on one screen; the constructor stores both once.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ServicesFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final AppCompatTextView serviceHelp;

  public ServicesFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView serviceList, @NonNull AppCompatTextView serviceHelp) {
    this.rootView = rootView;
    this.serviceList = serviceList;
    this.serviceHelp = serviceHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServicesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServicesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.services_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServicesFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.service_list;
      RecyclerView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      id = R.id.service_help;
      AppCompatTextView serviceHelp = ViewBindings.findChildViewById(rootView, id);
      if (serviceHelp == null) {
        break missingId;
      }

      return new ServicesFragmentBinding((ConstraintLayout) rootView, serviceList, serviceHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

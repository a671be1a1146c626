/*
 * Exposes one recycler view as a final field, set by the constructor.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class ProfileChoiceFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header profileChoiceHeader;

  @NonNull
  public final RecyclerView profileChoiceList;

  public ProfileChoiceFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header profileChoiceHeader, @NonNull RecyclerView profileChoiceList) {
    this.rootView = rootView;
    this.profileChoiceHeader = profileChoiceHeader;
    this.profileChoiceList = profileChoiceList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileChoiceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileChoiceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_choice_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileChoiceFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profile_choice_header;
      Header profileChoiceHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileChoiceHeader == null) {
        break missingId;
      }

      id = R.id.profile_choice_list;
      RecyclerView profileChoiceList = ViewBindings.findChildViewById(rootView, id);
      if (profileChoiceList == null) {
        break missingId;
      }

      return new ProfileChoiceFragmentBinding((ConstraintLayout) rootView, profileChoiceHeader, profileChoiceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

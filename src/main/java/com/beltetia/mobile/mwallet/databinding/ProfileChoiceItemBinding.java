/*
 * Holds the views of one row in a list: an outer layout, an inner content layout and a label text.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ProfileChoiceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout profileChoiceItem;

  @NonNull
  public final AppCompatTextView profileChoiceItemTitle;

  public ProfileChoiceItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout profileChoiceItem, @NonNull AppCompatTextView profileChoiceItemTitle) {
    this.rootView = rootView;
    this.profileChoiceItem = profileChoiceItem;
    this.profileChoiceItemTitle = profileChoiceItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileChoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileChoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_choice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileChoiceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profile_choice_item;
      ConstraintLayout profileChoiceItem = ViewBindings.findChildViewById(rootView, id);
      if (profileChoiceItem == null) {
        break missingId;
      }

      id = R.id.profile_choice_item_title;
      AppCompatTextView profileChoiceItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileChoiceItemTitle == null) {
        break missingId;
      }

      return new ProfileChoiceItemBinding((ConstraintLayout) rootView, profileChoiceItem, profileChoiceItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the header view of one screen as a single final field.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class PrePincardFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header prePinCardHeader;

  @NonNull
  public final AppCompatButton prePinCardButton;

  public PrePincardFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header prePinCardHeader, @NonNull AppCompatButton prePinCardButton) {
    this.rootView = rootView;
    this.prePinCardHeader = prePinCardHeader;
    this.prePinCardButton = prePinCardButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrePincardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrePincardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pre_pincard_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrePincardFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pre_pin_card_header;
      Header prePinCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (prePinCardHeader == null) {
        break missingId;
      }

      id = R.id.pre_pin_card_button;
      AppCompatButton prePinCardButton = ViewBindings.findChildViewById(rootView, id);
      if (prePinCardButton == null) {
        break missingId;
      }

      return new PrePincardFragmentBinding((ConstraintLayout) rootView, prePinCardHeader, prePinCardButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

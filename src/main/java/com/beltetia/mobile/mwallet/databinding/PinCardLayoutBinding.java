/*
 * Finds a button, a PIN entry component and a forgot-PIN text inside an inflated view and keeps
 * them as final fields. The static bind method looks up each child by resource ID in a fixed
 * order. It either returns a complete binding or fails, naming the first ID it could not find.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.pin.PinCode;

import mc.gouv.mconnect.R;

public final class PinCardLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton pinButton;

  @NonNull
  public final PinCode pinCode;

  @NonNull
  public final AppCompatTextView forgotText;

  public PinCardLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton pinButton, @NonNull PinCode pinCode, @NonNull AppCompatTextView forgotText) {
    this.rootView = rootView;
    this.pinButton = pinButton;
    this.pinCode = pinCode;
    this.forgotText = forgotText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PinCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activation_pin_card_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pin_card_button;
      AppCompatButton pinButton = ViewBindings.findChildViewById(rootView, id);
      if (pinButton == null) {
        break missingId;
      }

      id = R.id.pin_card_component;
      PinCode pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.pin_code_forgot;
      AppCompatTextView forgotText = ViewBindings.findChildViewById(rootView, id);
      if (forgotText == null) {
        break missingId;
      }

      return new PinCardLayoutBinding((ConstraintLayout) rootView, pinButton, pinCode, forgotText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

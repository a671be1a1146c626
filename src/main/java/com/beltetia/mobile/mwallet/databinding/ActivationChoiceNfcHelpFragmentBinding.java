/*
 * Binds the NFC help screen's single tutorial text view under a ConstraintLayout root. inflate
 * creates the layout detached, optionally adds it to a parent, and passes the root to bind, which
 * finds the text view by id or throws with that id's resource name.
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

public final class ActivationChoiceNfcHelpFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView activationChoiceHelpNfcTuto;

  public ActivationChoiceNfcHelpFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView activationChoiceHelpNfcTuto) {
    this.rootView = rootView;
    this.activationChoiceHelpNfcTuto = activationChoiceHelpNfcTuto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivationChoiceNfcHelpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivationChoiceNfcHelpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only shapes the root's layout
    // parameters; addView below does the attaching, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activation_choice_nfc_help_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationChoiceNfcHelpFragmentBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only way out of this block without returning is a missing
    // activation_choice_help_nfc_tuto, which the message below then names.
    missingId: {
      id = R.id.activation_choice_help_nfc_tuto;
      AppCompatTextView activationChoiceHelpNfcTuto = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceHelpNfcTuto == null) {
        break missingId;
      }

      return new ActivationChoiceNfcHelpFragmentBinding((ConstraintLayout) rootView, activationChoiceHelpNfcTuto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

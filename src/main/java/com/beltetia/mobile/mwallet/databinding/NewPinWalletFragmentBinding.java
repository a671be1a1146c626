/*
 * Gives typed access to the views of the new_pin_wallet_fragment layout: a Header, a PinCode
 * entry, a button and the explanation texts, under a ConstraintLayout root. inflate creates the
 * layout and passes it to bind. bind resolves seven ids below the root and builds the holder only
 * when all are found; otherwise it throws, naming the first one missing.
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

import com.beltetia.mobile.walletcommon.ui.header.Header;
import com.beltetia.mobile.walletcommon.ui.pin.PinCode;

import mc.gouv.mconnect.R;

public final class NewPinWalletFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header header;

  /**
   * Field names differ from ids: header, button and pinCode come from new_pin_wallet_header,
   * pin_code_button and pin_code_component. Renaming an id in the layout needs the matching change
   * in bind.
   */
  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final PinCode pinCode;

  @NonNull
  public final AppCompatTextView explanation;

  @NonNull
  public final AppCompatTextView explanationCheckCriteria;

  @NonNull
  public final AppCompatTextView explanationCodeFinish;

  /**
   * A ConstraintLayout nested in the root, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout explanationCodeLayout;

  public NewPinWalletFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header header, @NonNull AppCompatButton button, @NonNull PinCode pinCode, @NonNull AppCompatTextView explanation, @NonNull AppCompatTextView explanationCheckCriteria, @NonNull AppCompatTextView explanationCodeFinish, @NonNull ConstraintLayout explanationCodeLayout) {
    this.rootView = rootView;
    this.header = header;
    this.button = button;
    this.pinCode = pinCode;
    this.explanation = explanation;
    this.explanationCheckCriteria = explanationCheckCriteria;
    this.explanationCodeFinish = explanationCodeFinish;
    this.explanationCodeLayout = explanationCodeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPinWalletFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPinWalletFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is done below when asked, and then
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.new_pin_wallet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPinWalletFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so breaking out of the block names exactly that
    // view.
    missingId: {
      id = R.id.new_pin_wallet_header;
      // Header and PinCode are custom views from walletcommon. A view of another class under their
      // ids makes bind throw ClassCastException.
      Header header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.pin_code_button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.pin_code_component;
      PinCode pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation;
      AppCompatTextView explanation = ViewBindings.findChildViewById(rootView, id);
      if (explanation == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation_check_criteria;
      AppCompatTextView explanationCheckCriteria = ViewBindings.findChildViewById(rootView, id);
      if (explanationCheckCriteria == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation_code_finish;
      AppCompatTextView explanationCodeFinish = ViewBindings.findChildViewById(rootView, id);
      if (explanationCodeFinish == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation_code_layout;
      ConstraintLayout explanationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (explanationCodeLayout == null) {
        break missingId;
      }

      // Reached only when all seven views exist. The root must be a ConstraintLayout for the cast.
      return new NewPinWalletFragmentBinding((ConstraintLayout) rootView, header, button, pinCode, explanation, explanationCheckCriteria, explanationCodeFinish, explanationCodeLayout);
    }
    // Turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

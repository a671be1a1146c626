/*
 * Exposes the views of the PIN layout as typed fields, found once when the holder is made. The two
 * inflate overloads build the layout and delegate to bind. bind checks seven required children one
 * after another and stops at the first absent one with a NullPointerException that carries its
 * resource name. On success it returns the holder with the ConstraintLayout root that getRoot
 * gives back. A holder keeps no state beyond these view references.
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

public final class PinWalletFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under activation_header, the same id that the phone number binding looks up for its
   * header.
   */
  @NonNull
  public final Header activationHeader;

  @NonNull
  public final AppCompatButton pinCodeButton;

  @NonNull
  public final PinCode pinCodeComponent;

  @NonNull
  public final AppCompatTextView pinWalletExplanation;

  @NonNull
  public final AppCompatTextView pinWalletExplanationCheckCriteria;

  @NonNull
  public final AppCompatTextView pinWalletExplanationCodeFinish;

  /**
   * A ConstraintLayout nested inside the root, distinct from the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout pinWalletExplanationCodeLayout;

  public PinWalletFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header activationHeader, @NonNull AppCompatButton pinCodeButton, @NonNull PinCode pinCodeComponent, @NonNull AppCompatTextView pinWalletExplanation, @NonNull AppCompatTextView pinWalletExplanationCheckCriteria, @NonNull AppCompatTextView pinWalletExplanationCodeFinish, @NonNull ConstraintLayout pinWalletExplanationCodeLayout) {
    this.rootView = rootView;
    this.activationHeader = activationHeader;
    this.pinCodeButton = pinCodeButton;
    this.pinCodeComponent = pinCodeComponent;
    this.pinWalletExplanation = pinWalletExplanation;
    this.pinWalletExplanationCheckCriteria = pinWalletExplanationCheckCriteria;
    this.pinWalletExplanationCodeFinish = pinWalletExplanationCodeFinish;
    this.pinWalletExplanationCodeLayout = pinWalletExplanationCodeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinWalletFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attaching off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PinWalletFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pin_wallet_fragment, parent, false);
    // Attaching is done here rather than by the inflater, so the root is always inflated detached
    // and then added with addView. The caller must pass a parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinWalletFragmentBinding bind(@NonNull View rootView) {
    // Each step stores its id before the lookup. break missingId skips the constructor and falls
    // through to the error, which reads id, so the order here decides which view is reported when
    // several are missing.
    int id;
    missingId: {
      id = R.id.activation_header;
      Header activationHeader = ViewBindings.findChildViewById(rootView, id);
      if (activationHeader == null) {
        break missingId;
      }

      id = R.id.pin_code_button;
      AppCompatButton pinCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeButton == null) {
        break missingId;
      }

      id = R.id.pin_code_component;
      PinCode pinCodeComponent = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeComponent == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation;
      AppCompatTextView pinWalletExplanation = ViewBindings.findChildViewById(rootView, id);
      if (pinWalletExplanation == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation_check_criteria;
      AppCompatTextView pinWalletExplanationCheckCriteria = ViewBindings.findChildViewById(rootView, id);
      if (pinWalletExplanationCheckCriteria == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation_code_finish;
      AppCompatTextView pinWalletExplanationCodeFinish = ViewBindings.findChildViewById(rootView, id);
      if (pinWalletExplanationCodeFinish == null) {
        break missingId;
      }

      id = R.id.pin_wallet_explanation_code_layout;
      ConstraintLayout pinWalletExplanationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinWalletExplanationCodeLayout == null) {
        break missingId;
      }

      return new PinWalletFragmentBinding((ConstraintLayout) rootView, activationHeader, pinCodeButton, pinCodeComponent, pinWalletExplanation, pinWalletExplanationCheckCriteria, pinWalletExplanationCodeFinish, pinWalletExplanationCodeLayout);
    }
    // getResourceName turns the integer id into its full name in the package:type/entry form, so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

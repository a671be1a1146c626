/*
 * Binds the views of the phone number layout to typed fields, so a screen can reach them without
 * its own lookups. Either inflate overload builds the layout and hands its root to bind. bind
 * finds the six required children by id in a fixed order and builds the holder from them and the
 * root. The holder keeps only references to existing views and holds no state of its own. The
 * first required view that is absent stops binding with an exception naming its id.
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

import com.beltetia.mobile.walletcommon.ui.edittext.CustomAppCompatEditText;
import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class PhoneNumberFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to the view with id activation_header, not to an id named after the field.
   */
  @NonNull
  public final Header header;

  @NonNull
  public final AppCompatTextView phoneNumberAbortActivation;

  @NonNull
  public final AppCompatTextView phoneNumberBySim;

  @NonNull
  public final AppCompatTextView phoneNumberDialCodeTv;

  @NonNull
  public final CustomAppCompatEditText phoneNumberEt;

  @NonNull
  public final AppCompatButton phoneNumberNextAcb;

  public PhoneNumberFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header header, @NonNull AppCompatTextView phoneNumberAbortActivation, @NonNull AppCompatTextView phoneNumberBySim, @NonNull AppCompatTextView phoneNumberDialCodeTv, @NonNull CustomAppCompatEditText phoneNumberEt, @NonNull AppCompatButton phoneNumberNextAcb) {
    this.rootView = rootView;
    this.header = header;
    this.phoneNumberAbortActivation = phoneNumberAbortActivation;
    this.phoneNumberBySim = phoneNumberBySim;
    this.phoneNumberDialCodeTv = phoneNumberDialCodeTv;
    this.phoneNumberEt = phoneNumberEt;
    this.phoneNumberNextAcb = phoneNumberNextAcb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneNumberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container, and the
    // caller must add it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneNumberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root attributes of the layout get matching layout
    // parameters. Attaching is left to the next step, so attachToParent true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.phone_number_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneNumberFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that when the labelled block is left early, the
    // message names the view that was missing.
    int id;
    missingId: {
      id = R.id.activation_header;
      Header header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.phone_number_abort_activation;
      AppCompatTextView phoneNumberAbortActivation = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberAbortActivation == null) {
        break missingId;
      }

      id = R.id.phone_number_by_sim;
      AppCompatTextView phoneNumberBySim = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberBySim == null) {
        break missingId;
      }

      id = R.id.phone_number_dial_code_tv;
      AppCompatTextView phoneNumberDialCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberDialCodeTv == null) {
        break missingId;
      }

      id = R.id.phone_number_et;
      CustomAppCompatEditText phoneNumberEt = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEt == null) {
        break missingId;
      }

      id = R.id.phone_number_next_acb;
      AppCompatButton phoneNumberNextAcb = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberNextAcb == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a root of another view type throws a
      // ClassCastException rather than the missing-view error.
      return new PhoneNumberFragmentBinding((ConstraintLayout) rootView, header, phoneNumberAbortActivation, phoneNumberBySim, phoneNumberDialCodeTv, phoneNumberEt, phoneNumberNextAcb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

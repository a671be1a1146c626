/*
 * Gives typed access to the activation choice screen's header, list, no-NFC panel and that panel's
 * two texts, under a ConstraintLayout root. Both inflate overloads finish in bind, which also
 * serves view trees inflated elsewhere. bind resolves every view before it constructs the binding,
 * so an instance exists only once all five were found.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class ActivationChoiceFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header activationChoiceHeader;

  @NonNull
  public final RecyclerView activationChoiceList;

  @NonNull
  public final LinearLayoutCompat activationChoiceNoNfc;

  @NonNull
  public final AppCompatTextView activationChoiceNoNfcExplanation;

  @NonNull
  public final AppCompatTextView activationChoiceNoNfcHelp;

  public ActivationChoiceFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header activationChoiceHeader, @NonNull RecyclerView activationChoiceList, @NonNull LinearLayoutCompat activationChoiceNoNfc, @NonNull AppCompatTextView activationChoiceNoNfcExplanation, @NonNull AppCompatTextView activationChoiceNoNfcHelp) {
    this.rootView = rootView;
    this.activationChoiceHeader = activationChoiceHeader;
    this.activationChoiceList = activationChoiceList;
    this.activationChoiceNoNfc = activationChoiceNoNfc;
    this.activationChoiceNoNfcExplanation = activationChoiceNoNfcExplanation;
    this.activationChoiceNoNfcHelp = activationChoiceNoNfcHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivationChoiceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view comes back detached and the root's XML layout
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivationChoiceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach: parent, when given, only supplies layout parameters
    // for the root, and addView below does the attaching. Passing true with a null parent throws
    // NullPointerException at that call.
    View root = inflater.inflate(R.layout.activation_choice_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationChoiceFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this labelled block leaves id
    // naming the first view not found; views after it are not searched.
    missingId: {
      id = R.id.activation_choice_header;
      // findChildViewById searches the descendants of rootView but not rootView itself.
      Header activationChoiceHeader = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceHeader == null) {
        break missingId;
      }

      id = R.id.activation_choice_list;
      RecyclerView activationChoiceList = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceList == null) {
        break missingId;
      }

      id = R.id.activation_choice_no_nfc;
      LinearLayoutCompat activationChoiceNoNfc = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceNoNfc == null) {
        break missingId;
      }

      id = R.id.activation_choice_no_nfc_explanation;
      AppCompatTextView activationChoiceNoNfcExplanation = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceNoNfcExplanation == null) {
        break missingId;
      }

      id = R.id.activation_choice_no_nfc_help;
      AppCompatTextView activationChoiceNoNfcHelp = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceNoNfcHelp == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivationChoiceFragmentBinding((ConstraintLayout) rootView, activationChoiceHeader, activationChoiceList, activationChoiceNoNfc, activationChoiceNoNfcExplanation, activationChoiceNoNfcHelp);
    }
    // getResourceName gives the failed id in package:id/entry form, so a missing list yields a
    // message ending in id/activation_choice_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds a button, a checkbox, a header and a title text of one screen as final fields, all
 * assigned once by the constructor.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class TermsOfServiceFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton tosButtonAcb;

  @NonNull
  public final AppCompatCheckBox tosCheckBox;

  @NonNull
  public final Header tosHeader;

  @NonNull
  public final TextView tosLink;

  public TermsOfServiceFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton tosButtonAcb, @NonNull AppCompatCheckBox tosCheckBox, @NonNull Header tosHeader, @NonNull TextView tosLink) {
    this.rootView = rootView;
    this.tosButtonAcb = tosButtonAcb;
    this.tosCheckBox = tosCheckBox;
    this.tosHeader = tosHeader;
    this.tosLink = tosLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsOfServiceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsOfServiceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.terms_of_service_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsOfServiceFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tos_button_acb;
      AppCompatButton tosButtonAcb = ViewBindings.findChildViewById(rootView, id);
      if (tosButtonAcb == null) {
        break missingId;
      }

      id = R.id.tos_check_box;
      AppCompatCheckBox tosCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (tosCheckBox == null) {
        break missingId;
      }

      id = R.id.tos_header;
      Header tosHeader = ViewBindings.findChildViewById(rootView, id);
      if (tosHeader == null) {
        break missingId;
      }

      id = R.id.tos_link;
      TextView tosLink = ViewBindings.findChildViewById(rootView, id);
      if (tosLink == null) {
        break missingId;
      }

      return new TermsOfServiceFragmentBinding((ConstraintLayout) rootView, tosButtonAcb, tosCheckBox, tosHeader, tosLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

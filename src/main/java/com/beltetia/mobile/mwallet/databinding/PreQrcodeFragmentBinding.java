/*
 * Holds the header and the title text of one screen, both as final fields set once by the
 * constructor.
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

import mc.gouv.mconnect.R;

public final class PreQrcodeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header preQrcodeHeader;

  @NonNull
  public final AppCompatTextView preQrcodeHelp;

  @NonNull
  public final AppCompatButton preQrcodeButtonNext;

  public PreQrcodeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header preQrcodeHeader, @NonNull AppCompatTextView preQrcodeHelp, @NonNull AppCompatButton preQrcodeButtonNext) {
    this.rootView = rootView;
    this.preQrcodeHeader = preQrcodeHeader;
    this.preQrcodeHelp = preQrcodeHelp;
    this.preQrcodeButtonNext = preQrcodeButtonNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreQrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pre_qrcode_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreQrcodeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pre_qrcode_header;
      Header preQrcodeHeader = ViewBindings.findChildViewById(rootView, id);
      if (preQrcodeHeader == null) {
        break missingId;
      }

      id = R.id.pre_qrcode_help;
      AppCompatTextView preQrcodeHelp = ViewBindings.findChildViewById(rootView, id);
      if (preQrcodeHelp == null) {
        break missingId;
      }

      id = R.id.pre_qrcode_button_next;
      AppCompatButton preQrcodeButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (preQrcodeButtonNext == null) {
        break missingId;
      }

      return new PreQrcodeFragmentBinding((ConstraintLayout) rootView, preQrcodeHeader, preQrcodeHelp, preQrcodeButtonNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

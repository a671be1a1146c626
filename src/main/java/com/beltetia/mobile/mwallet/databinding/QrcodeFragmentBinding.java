/*
 * Pairs a header with a barcode scanner view on one screen, each stored as a final field.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import mc.gouv.mconnect.R;

public final class QrcodeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header activationHeader;

  @NonNull
  public final DecoratedBarcodeView qrcodeBarcodeScanner;

  public QrcodeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header activationHeader, @NonNull DecoratedBarcodeView qrcodeBarcodeScanner) {
    this.rootView = rootView;
    this.activationHeader = activationHeader;
    this.qrcodeBarcodeScanner = qrcodeBarcodeScanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.qrcode_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrcodeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activation_header;
      Header activationHeader = ViewBindings.findChildViewById(rootView, id);
      if (activationHeader == null) {
        break missingId;
      }

      id = R.id.qrcode_barcode_scanner;
      DecoratedBarcodeView qrcodeBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeBarcodeScanner == null) {
        break missingId;
      }

      return new QrcodeFragmentBinding((ConstraintLayout) rootView, activationHeader, qrcodeBarcodeScanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the otp_fragment layout, under a ConstraintLayout root: a
 * Header, the phone number text, the CodeBoxes entry, a further text and a FrameLayout. inflate
 * builds the layout and passes it to bind. bind checks five ids in order and throws, naming the
 * first one missing; otherwise every field of the holder is set.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.incommon.ui.codeboxes.CodeBoxes;
import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class OtpFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header activationHeader;

  @NonNull
  public final AppCompatTextView otpPhoneNumber;

  /**
   * This CodeBoxes still needs its setUp call before typed codes reach CodeBoxesLiveDataBus. bind
   * does not make that call.
   */
  @NonNull
  public final CodeBoxes otpPhoneCodeboxes;

  @NonNull
  public final AppCompatTextView otpPhoneAskOtp;

  @NonNull
  public final FrameLayout lvLoadingContainer;

  public OtpFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header activationHeader, @NonNull AppCompatTextView otpPhoneNumber, @NonNull CodeBoxes otpPhoneCodeboxes, @NonNull AppCompatTextView otpPhoneAskOtp, @NonNull FrameLayout lvLoadingContainer) {
    this.rootView = rootView;
    this.activationHeader = activationHeader;
    this.otpPhoneNumber = otpPhoneNumber;
    this.otpPhoneCodeboxes = otpPhoneCodeboxes;
    this.otpPhoneAskOtp = otpPhoneAskOtp;
    this.lvLoadingContainer = lvLoadingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by hand below, and a true flag
    // with a null parent throws in addView.
    View root = inflater.inflate(R.layout.otp_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id before the search, so the error names the first missing view in
    // this order.
    missingId: {
      id = R.id.activation_header;
      // The field is activationHeader and the layout id is activation_header. A view there that is
      // not a Header throws ClassCastException rather than being reported as missing.
      Header activationHeader = ViewBindings.findChildViewById(rootView, id);
      if (activationHeader == null) {
        break missingId;
      }

      id = R.id.otp_phone_number;
      AppCompatTextView otpPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (otpPhoneNumber == null) {
        break missingId;
      }

      id = R.id.otp_phone_codeboxes;
      CodeBoxes otpPhoneCodeboxes = ViewBindings.findChildViewById(rootView, id);
      if (otpPhoneCodeboxes == null) {
        break missingId;
      }

      id = R.id.otp_phone_ask_otp;
      AppCompatTextView otpPhoneAskOtp = ViewBindings.findChildViewById(rootView, id);
      if (otpPhoneAskOtp == null) {
        break missingId;
      }

      id = R.id.lv_loading_container;
      FrameLayout lvLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (lvLoadingContainer == null) {
        break missingId;
      }

      // All five views are found at this point. The cast then requires a ConstraintLayout root.
      return new OtpFragmentBinding((ConstraintLayout) rootView, activationHeader, otpPhoneNumber, otpPhoneCodeboxes, otpPhoneAskOtp, lvLoadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

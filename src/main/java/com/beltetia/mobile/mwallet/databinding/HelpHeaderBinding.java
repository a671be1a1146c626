package com.beltetia.mobile.mwallet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class HelpHeaderBinding implements ViewBinding {
  @NonNull public final AppCompatImageView closeImage;

  @NonNull public final AppCompatTextView titleText;

  public HelpHeaderBinding(@NonNull AppCompatImageView closeImage,
      @NonNull AppCompatTextView titleText) {
    this.closeImage = closeImage;
    this.titleText = titleText;
  }

  public static HelpHeaderBinding bind(@NonNull View rootView) {
    int missingId = R.id.help_header_close;
    AppCompatImageView closeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.help_header_close);
    if (closeImage != null) {
      missingId = R.id.help_header_title;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.help_header_title);
      if (titleText != null) {
        return new HelpHeaderBinding(closeImage, titleText);
      }
    }
    String missingName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}

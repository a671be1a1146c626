package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ExpirationAlertDialogBinding implements ViewBinding {
  @NonNull public final AppCompatButton button;

  @NonNull public final AppCompatImageView imageView;

  @NonNull public final AppCompatTextView textView;

  public ExpirationAlertDialogBinding(@NonNull AppCompatButton button,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView textView) {
    this.button = button;
    this.imageView = imageView;
    this.textView = textView;
  }
}

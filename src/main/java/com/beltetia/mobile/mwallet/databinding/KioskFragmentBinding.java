package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class KioskFragmentBinding implements ViewBinding {
  @NonNull public final Header header;

  @NonNull public final AppCompatTextView textView;

  @NonNull public final AppCompatButton button;

  public KioskFragmentBinding(@NonNull Header header,
      @NonNull AppCompatTextView textView, @NonNull AppCompatButton button) {
    this.header = header;
    this.textView = textView;
    this.button = button;
  }
}

package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivationChoiceNfcHelpFragmentBinding implements ViewBinding {
  @NonNull public final AppCompatTextView textView;

  public ActivationChoiceNfcHelpFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView textView) {
    this.textView = textView;
  }
}

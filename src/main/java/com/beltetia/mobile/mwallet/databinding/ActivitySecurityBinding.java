package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySecurityBinding implements ViewBinding {
  @NonNull
  public final AppCompatButton button;

  public ActivitySecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button) {
    this.button = button;
  }
}

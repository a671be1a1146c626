package com.beltetia.mobile.mwallet.databinding;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityObsoleteVersionBinding implements ViewBinding {
  @NonNull
  public final Button button;

  public ActivityObsoleteVersionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button button) {
    this.button = button;
  }
}

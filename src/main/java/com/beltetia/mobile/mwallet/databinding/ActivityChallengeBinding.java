package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityChallengeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  public ActivityChallengeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootLayout = rootLayout;
  }
}

package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class ChallengeResultFragmentBinding implements ViewBinding {
  @NonNull public final Header header;

  @NonNull public final AppCompatTextView firstTextView;

  @NonNull public final AppCompatTextView secondTextView;

  @NonNull public final ConstraintLayout contentLayout;

  public ChallengeResultFragmentBinding(@NonNull Header header,
      @NonNull AppCompatButton button,
      @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView,
      @NonNull ConstraintLayout contentLayout) {
    this.header = header;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.contentLayout = contentLayout;
  }
}

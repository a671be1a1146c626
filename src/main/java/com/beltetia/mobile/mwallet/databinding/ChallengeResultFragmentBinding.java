/*
 * Binds the challenge result screen's header, button, two text views and an inner content
 * ConstraintLayout, under a ConstraintLayout root. Only bind is provided; it takes an inflated
 * root and resolves all five views by id.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class ChallengeResultFragmentBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Header resultHeader;

  @NonNull public final AppCompatButton resultButtonACB;

  @NonNull public final AppCompatTextView firstTextView;

  @NonNull public final AppCompatTextView secondTextView;

  @NonNull public final ConstraintLayout contentLayout;

  /**
   * The parameters header and button fill resultHeader and resultButtonACB.
   */
  public ChallengeResultFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header header,
      @NonNull AppCompatButton button,
      @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.resultHeader = header;
    this.resultButtonACB = button;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeResultFragmentBinding bind(@NonNull View rootView) {
    // Each findViewById result is passed on without a null check, so an id absent from the layout
    // yields a null field rather than an exception. The search starts at rootView itself and goes
    // downward.
    return new ChallengeResultFragmentBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.result_header), rootView.findViewById(R.id.result_button_ACB),
        rootView.findViewById(R.id.first_text_view), rootView.findViewById(R.id.second_text_view),
        rootView.findViewById(R.id.content_layout));
  }
}

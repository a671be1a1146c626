/*
 * Binds the challenge introduction screen's continue button and three text views under a
 * ConstraintLayout root. There is no inflate here: bind receives an already inflated root and
 * fills each field with one findViewById call per id.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import mc.gouv.mconnect.R;

public final class ChallengeIntroductionFragmentBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final AppCompatButton continueButton;
  @NonNull public final AppCompatTextView firstTextView;
  @NonNull public final AppCompatTextView secondTextView;
  @NonNull public final AppCompatTextView thirdTextView;

  public ChallengeIntroductionFragmentBinding(@NonNull ConstraintLayout
      rootView, @NonNull AppCompatButton continueButton, @NonNull AppCompatTextView firstTextView,
      @NonNull AppCompatTextView secondTextView, @NonNull AppCompatTextView thirdTextView) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeIntroductionFragmentBinding bind(@NonNull View rootView) {
    // findViewById searches rootView and everything below it, and its results go into the fields
    // without a check. A view missing from the layout therefore leaves a null field instead of
    // raising an exception, and only a root that is not a ConstraintLayout fails, with
    // ClassCastException.
    return new ChallengeIntroductionFragmentBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.continue_button), rootView.findViewById(R.id.first_text_view),
        rootView.findViewById(R.id.second_text_view), rootView.findViewById(R.id.third_text_view));
  }
}

/*
 * Binds the challenge activity layout, whose ConstraintLayout root is exposed both through getRoot
 * and as rootLayout. Only the single-argument inflate exists.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import mc.gouv.mconnect.R;

public final class ActivityChallengeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  public ActivityChallengeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout attributes are not applied and the view is returned
    // detached; no overload takes a parent.
    return bind(inflater.inflate(R.layout.activity_challenge, null, false));
  }

  @NonNull
  public static ActivityChallengeBinding bind(@NonNull View rootView) {
    // The root is the layout itself.
    return new ActivityChallengeBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView);
  }
}

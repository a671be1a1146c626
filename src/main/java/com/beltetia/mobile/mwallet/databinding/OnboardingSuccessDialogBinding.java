/*
 * Keeps the button and image of a dialog layout as final fields, set once by the constructor and
 * never reassigned.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class OnboardingSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton onboardingNextAcb;

  @NonNull
  public final AppCompatImageView onboardingSuccessClose;

  public OnboardingSuccessDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton onboardingNextAcb, @NonNull AppCompatImageView onboardingSuccessClose) {
    this.rootView = rootView;
    this.onboardingNextAcb = onboardingNextAcb;
    this.onboardingSuccessClose = onboardingSuccessClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.onboarding_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingSuccessDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.onboarding_next_acb;
      AppCompatButton onboardingNextAcb = ViewBindings.findChildViewById(rootView, id);
      if (onboardingNextAcb == null) {
        break missingId;
      }

      id = R.id.onboarding_success_close;
      AppCompatImageView onboardingSuccessClose = ViewBindings.findChildViewById(rootView, id);
      if (onboardingSuccessClose == null) {
        break missingId;
      }

      return new OnboardingSuccessDialogBinding((ConstraintLayout) rootView, onboardingNextAcb, onboardingSuccessClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

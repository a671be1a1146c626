/*
 * Wraps the activation activity layout, whose root is itself a FragmentContainerView and which
 * binds no child views. The inflate overloads create the layout, add it to the parent when asked
 * and pass it to bind, which only casts the root and throws ClassCastException if the root is
 * another type.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ActivityActivationBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  public ActivityActivationBinding(@NonNull FragmentContainerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only lets the inflater build layout parameters for the root; this call
    // never attaches it.
    View root = inflater.inflate(R.layout.activity_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivationBinding bind(@NonNull View rootView) {
    return new ActivityActivationBinding((FragmentContainerView) rootView);
  }
}

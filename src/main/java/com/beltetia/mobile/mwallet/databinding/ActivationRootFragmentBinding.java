/*
 * Wraps the activation root layout, whose root is a FrameLayout and which binds no child views.
 * inflate creates the layout detached and adds it to the parent when asked. bind only casts the
 * root, so it cannot fail for a missing child, only with ClassCastException for a root of another
 * type.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ActivationRootFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  public ActivationRootFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivationRootFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivationRootFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; passing true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activation_root_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationRootFragmentBinding bind(@NonNull View rootView) {
    return new ActivationRootFragmentBinding((FrameLayout) rootView);
  }
}

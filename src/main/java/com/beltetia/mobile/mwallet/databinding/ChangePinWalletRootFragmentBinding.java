/*
 * Wraps the change-PIN wallet root fragment layout, a FrameLayout with no bound children. inflate
 * creates it detached and can add it to a parent. bind only casts the root, so no missing-view
 * error can arise, only ClassCastException for a root that is not a FrameLayout.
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

public final class ChangePinWalletRootFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  public ChangePinWalletRootFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePinWalletRootFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePinWalletRootFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; addView below does it, and passing true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.change_pin_wallet_root_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePinWalletRootFragmentBinding bind(@NonNull View rootView) {
    return new ChangePinWalletRootFragmentBinding((FrameLayout) rootView);
  }
}

/*
 * Wraps the change-PIN wallet activity layout, a lone FragmentContainerView root with no bound
 * children. inflate builds the layout detached and can add it to a parent. bind casts the root and
 * cannot fail for a missing view, only for a root that is not a FragmentContainerView.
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

public final class ActivityChangePinWalletBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  public ActivityChangePinWalletBinding(@NonNull FragmentContainerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePinWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePinWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is; addView below does the attaching
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_change_pin_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePinWalletBinding bind(@NonNull View rootView) {
    return new ActivityChangePinWalletBinding((FragmentContainerView) rootView);
  }
}

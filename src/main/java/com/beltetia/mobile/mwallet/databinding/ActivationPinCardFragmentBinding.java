/*
 * Binds the activation pin-card screen's header and a FragmentContainerView for the scan-card
 * animation, under a ConstraintLayout root. inflate produces the layout without attaching it, adds
 * it to the parent on request, then calls bind. bind resolves both views by id in order and throws
 * NullPointerException naming the first id it cannot find.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class ActivationPinCardFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header activationHeader;

  /**
   * Only the container view is bound here, not any fragment placed inside it.
   */
  @NonNull
  public final FragmentContainerView activationScanCardAnimContainer;

  public ActivationPinCardFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header activationHeader, @NonNull FragmentContainerView activationScanCardAnimContainer) {
    this.rootView = rootView;
    this.activationHeader = activationHeader;
    this.activationScanCardAnimContainer = activationScanCardAnimContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivationPinCardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivationPinCardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since addView is called on it
    // otherwise.
    View root = inflater.inflate(R.layout.activation_pin_card_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationPinCardFragmentBinding bind(@NonNull View rootView) {
    int id;
    // If activation_header is missing, the block is left with id still set to it, and the scan
    // container is never looked up.
    missingId: {
      id = R.id.activation_header;
      Header activationHeader = ViewBindings.findChildViewById(rootView, id);
      if (activationHeader == null) {
        break missingId;
      }

      id = R.id.activation_scan_card_anim_container;
      FragmentContainerView activationScanCardAnimContainer = ViewBindings.findChildViewById(rootView, id);
      if (activationScanCardAnimContainer == null) {
        break missingId;
      }

      return new ActivationPinCardFragmentBinding((ConstraintLayout) rootView, activationHeader, activationScanCardAnimContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

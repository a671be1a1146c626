package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.walletcommon.ui.header.Header;

public final class ActivationPinCardFragmentBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootLayout;

  @NonNull public final Header header;

  @NonNull public final FragmentContainerView fragmentContainer;

  public ActivationPinCardFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Header header, @NonNull FragmentContainerView fragmentContainer) {
    this.rootLayout = rootView;
    this.header = header;
    this.fragmentContainer = fragmentContainer;
  }
}

package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class ChallengeCardPinFragmentBinding implements ViewBinding {
  @NonNull public final Header header;

  @NonNull public final FragmentContainerView fragmentContainer;

  public ChallengeCardPinFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Header header, @NonNull FragmentContainerView fragmentContainer,
      @NonNull PinCardLayoutBinding pinCardCardLayout) {
    this.header = header;
    this.fragmentContainer = fragmentContainer;
  }
}

/*
 * Holds the challenge card-PIN screen's header, its scan-animation container and a nested binding
 * for the pin card layout, under a ConstraintLayout root. There is no inflate or bind here; the
 * views are resolved elsewhere and passed to the constructor.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.walletcommon.ui.header.Header;

public final class ChallengeCardPinFragmentBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Header challengeHeader;

  @NonNull public final FragmentContainerView challengeScanCardAnimContainer;

  @NonNull public final PinCardLayoutBinding pinCard;

  /**
   * Parameter names differ from the fields: header, fragmentContainer and pinCardCardLayout fill
   * challengeHeader, challengeScanCardAnimContainer and pinCard.
   */
  public ChallengeCardPinFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Header header, @NonNull FragmentContainerView fragmentContainer,
      @NonNull PinCardLayoutBinding pinCardCardLayout) {
    this.rootView = rootView;
    this.challengeHeader = header;
    this.challengeScanCardAnimContainer = fragmentContainer;
    this.pinCard = pinCardCardLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

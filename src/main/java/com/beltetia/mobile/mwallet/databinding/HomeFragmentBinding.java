package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.mwallet.ui.common.card.Card;

public final class HomeFragmentBinding implements ViewBinding {
  @NonNull public final AppCompatTextView textView;

  @NonNull public final Card card;

  public HomeFragmentBinding(@NonNull AppCompatTextView textView, @NonNull 
      AppCompatImageView addWalletImgBtn, @NonNull Card card) {
    this.textView = textView;
    this.card = card;
  }
}

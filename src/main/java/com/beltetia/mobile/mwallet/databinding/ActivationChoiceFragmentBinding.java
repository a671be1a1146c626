package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;

public final class ActivationChoiceFragmentBinding implements ViewBinding {
  @NonNull public final RecyclerView recyclerView;

  @NonNull public final LinearLayoutCompat linearLayout;

  @NonNull public final AppCompatTextView firstTextView;

  @NonNull public final AppCompatTextView secondTextView;

  public ActivationChoiceFragmentBinding(@NonNull Header header,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayoutCompat linearLayout,
      @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView) {
    this.recyclerView = recyclerView;
    this.linearLayout = linearLayout;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }
}

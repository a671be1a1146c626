package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class IntroductionFragmentBinding implements ViewBinding {
  @NonNull public final TabLayout tabLayout;

  @NonNull public final AppCompatTextView textView;

  @NonNull public final ViewPager2 viewPager;

  public IntroductionFragmentBinding(@NonNull TabLayout tabLayout,
      @NonNull AppCompatTextView textView, @NonNull ViewPager2 viewPager) {
    this.tabLayout = tabLayout;
    this.textView = textView;
    this.viewPager = viewPager;
  }
}

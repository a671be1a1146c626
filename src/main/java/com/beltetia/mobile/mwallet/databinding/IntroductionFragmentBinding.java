/*
 * Binds the introduction screen's ViewPager2, its TabLayout and a version text under a
 * ConstraintLayout root. inflate creates the layout detached, adds it to a parent only when asked,
 * then calls bind. bind resolves the three views in a fixed order and throws NullPointerException
 * naming the first id not found. No link between the tabs and the pager is made here.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import mc.gouv.mconnect.R;

public final class IntroductionFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 introductionViewPager;

  @NonNull
  public final TabLayout introductionTabLayout;

  @NonNull
  public final AppCompatTextView introductionVersion;

  public IntroductionFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 introductionViewPager, @NonNull TabLayout introductionTabLayout, @NonNull AppCompatTextView introductionVersion) {
    this.rootView = rootView;
    this.introductionViewPager = introductionViewPager;
    this.introductionTabLayout = introductionTabLayout;
    this.introductionVersion = introductionVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroductionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes are not applied, and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroductionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; parent only provides layout parameters, and addView below throws
    // NullPointerException when asked to attach to a null parent.
    View root = inflater.inflate(R.layout.introduction_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroductionFragmentBinding bind(@NonNull View rootView) {
    int id;
    // For example, if introduction_tab_layout is missing, the pager is found first, the tab lookup
    // breaks out with id set to the tab id, and introduction_version is never searched.
    missingId: {
      id = R.id.introduction_view_pager;
      ViewPager2 introductionViewPager = ViewBindings.findChildViewById(rootView, id);
      if (introductionViewPager == null) {
        break missingId;
      }

      id = R.id.introduction_tab_layout;
      TabLayout introductionTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (introductionTabLayout == null) {
        break missingId;
      }

      id = R.id.introduction_version;
      AppCompatTextView introductionVersion = ViewBindings.findChildViewById(rootView, id);
      if (introductionVersion == null) {
        break missingId;
      }

      return new IntroductionFragmentBinding((ConstraintLayout) rootView, introductionViewPager, introductionTabLayout, introductionVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

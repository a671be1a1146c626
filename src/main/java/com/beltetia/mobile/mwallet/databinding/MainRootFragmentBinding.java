/*
 * Holds direct references to the four views of one screen (a bottom navigation bar, a view pager,
 * a toolbar and a title text) so callers reach them without lookups by ID.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainRootFragmentBinding implements ViewBinding {

    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView title;

    /**
     * All four views must be non-null; the constructor only stores them and does no lookup or
     * check of its own.
     */
    public MainRootFragmentBinding(
            @NonNull BottomNavigationView bottomNavigation,
            @NonNull ViewPager2 viewPager,
            @NonNull Toolbar toolbar,
            @NonNull TextView title) {
        this.bottomNavigation = bottomNavigation;
        this.viewPager = viewPager;
        this.toolbar = toolbar;
        this.title = title;
    }
}

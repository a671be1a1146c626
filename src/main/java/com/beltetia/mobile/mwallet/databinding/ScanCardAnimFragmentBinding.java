/*
 * Holds the single web view of its screen as a final field, set once by the constructor and never
 * reassigned.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ScanCardAnimFragmentBinding implements ViewBinding {

    @NonNull
    public final WebView webView;

    public ScanCardAnimFragmentBinding(@NonNull WebView webView) {
        this.webView = webView;
    }
}

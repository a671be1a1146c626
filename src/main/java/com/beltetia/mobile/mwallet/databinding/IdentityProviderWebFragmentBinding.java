package com.beltetia.mobile.mwallet.databinding;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IdentityProviderWebFragmentBinding implements ViewBinding {
  @NonNull
  public final WebView webView;

  public IdentityProviderWebFragmentBinding(@NonNull WebView webView) {
    this.webView = webView;
  }
}

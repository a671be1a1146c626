/*
 * Binds a layout whose root is the WebView itself; the public field and getRoot return the same
 * object.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IdentityProviderWebFragmentBinding implements ViewBinding {
  @NonNull
  public final WebView identityProviderWebView;

  public IdentityProviderWebFragmentBinding(@NonNull WebView webView) {
    this.identityProviderWebView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return identityProviderWebView;
  }

  /**
   * Only bind exists; a root that is not a WebView throws ClassCastException, and no child lookup
   * can fail.
   */
  @NonNull
  public static IdentityProviderWebFragmentBinding bind(@NonNull View rootView) {
    // The layout is the web view alone.
    return new IdentityProviderWebFragmentBinding((WebView) rootView);
  }
}

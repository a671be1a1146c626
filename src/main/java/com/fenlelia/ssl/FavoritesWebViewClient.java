/*
 * Web client that, for each navigation, loads the requested URL into the same WebView itself and
 * then returns false from shouldOverrideUrlLoading.
 */
package com.fenlelia.ssl;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FavoritesWebViewClient extends WebViewClient {
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        throw null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView wv, WebResourceRequest request) {
        wv.loadUrl(request.getUrl().toString());
        return false;
    }
}

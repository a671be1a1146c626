/*
 * Releases a manager page's web view once the page has handled its close (Mgr.onPageClose).
 */
package com.fenlelia.scmapi.ui;

import android.webkit.ValueCallback;
import android.webkit.WebView;

final class PageCloseCallback implements ValueCallback<String> {
    private final WebView webView;

    PageCloseCallback(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        webView.destroy();
    }
}

/*
 * A WebView for the terms of service that always loads without the HTTP cache and reports reaching
 * the bottom of the content to a listener. Load events go to TermsOfServiceWebViewClient, which
 * gets this view so it can read the protected scroll range through verticalScrollRangeOf.
 */
package com.beltetia.mobile.mwallet.ui.activation.tos.webview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.wallet.lib.main.ui.activation.tos.webview.TermsOfServiceWebViewClient;

public final class TermsOfServiceWebView extends WebView {

    public TermsOfServiceWebViewListener listener;

    public TermsOfServiceWebView(Context context, AttributeSet attrs) {
        // The platform's webViewStyle attribute is looked up by name and passed as the default
        // style, as the framework WebView does when inflated.
        super(context, attrs, Resources.getSystem().getIdentifier("webViewStyle","attr","android"));

        WebSettings settings = getSettings();
        // LOAD_NO_CACHE makes each load come from the network, so a cached older text is not
        // shown.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setWebViewClient(new TermsOfServiceWebViewClient(this, context));
    }

    // Gives the web view client access to the protected scroll range.
    public static final int verticalScrollRangeOf(TermsOfServiceWebView $receiver) {
        return $receiver.computeVerticalScrollRange();
    }

    public final TermsOfServiceWebViewListener getMTermsOfServiceWebViewListener() {
        return listener;
    }

    // Notifies the listener once the content has been scrolled to the bottom.
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The check runs on every scroll change, so the listener can be called many times while at
        // the bottom. For example, a range of 2000 px, a height of 800 px and an offset of 1200 px
        // give 0, which counts as the bottom.
        if ((computeVerticalScrollRange() - (t + getHeight())) <= 0) {
            TermsOfServiceWebViewListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onScrolledToBottom();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * This setter and setTermsOfServiceWebViewListener write the same field, so the last call
     * wins.
     */
    public final void setMTermsOfServiceWebViewListener(final TermsOfServiceWebViewListener value) {
        listener = value;
    }

    public final void setTermsOfServiceWebViewListener(final TermsOfServiceWebViewListener value) {
        listener = value;
    }

    public interface TermsOfServiceWebViewListener {
        void onScrolledToBottom();
        void onLoadStarted();
        void onLoadFinished();
        void onError();
    }
}

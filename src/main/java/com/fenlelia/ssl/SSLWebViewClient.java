package com.fenlelia.ssl;

import android.webkit.ClientCertRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlelia.scmapi.ui.ChooseCertificate;
import com.fenlelia.scmapi.ui.EnterPin;

/**
 * Implements SCM SSL authentication by using 'onReceivedClientCertRequest'
 */
public class SSLWebViewClient extends WebViewClient {

    public String lastRequestedUrl;
    public String clientCertUrl;

    public static boolean urlsMatch(String current, String reference) {
        if (current == null || reference == null) return false;
        String currentCopy = new StringBuilder(current).append(current.endsWith("/") ? "" : "/").toString();
        String referenceCopy = new StringBuilder(reference).append(reference.endsWith("/") ? "" : "/").toString();
        return currentCopy.equals(referenceCopy);
    }

    /**
     * Signals the completion of a WebView page load.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (urlsMatch(clientCertUrl, url)) {
            throw null;
        }
    }

    /**
     * Callback triggered when a server asks the client to authenticate with a client certificate.
     */
    @Override
    public final void onReceivedClientCertRequest(final WebView view, final ClientCertRequest clientCertRequest) {
        String requestedUrl = lastRequestedUrl;
        clientCertUrl = requestedUrl == null ? view.getUrl() : requestedUrl;
        throw null;
    }

    /**
     * Callback triggered when an error occurs while fetching a web ressource.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        String errorUrl = request.getUrl().toString();
        if (urlsMatch(clientCertUrl, errorUrl)) {
            throw null;
        }

    }

    /**
     * Callback triggered when client requests URL.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        lastRequestedUrl = request.getUrl().toString();
        return super.shouldOverrideUrlLoading(view, request);
    }

    public static class SSLWebViewClientManager implements ChooseCertificate.Callback, EnterPin.Callback {

    }

}

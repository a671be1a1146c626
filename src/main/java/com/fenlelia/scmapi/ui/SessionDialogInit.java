/*
 * Builds the reader session dialog on the UI thread: a dialog holding a web view whose page can
 * call the session back (cancelReaderSession) and whose client shows the dialog once loaded.
 */
package com.fenlelia.scmapi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

final class SessionDialogInit implements Runnable {
    private final ReaderSessionDialog dialog;
    private final Activity activity;
    private final String title;

    SessionDialogInit(ReaderSessionDialog dialog, Activity activity, String title) {
        this.dialog = dialog;
        this.activity = activity;
        this.title = title;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void run() {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(dialog, "androidBridgeObject");
        webView.setWebViewClient(new SessionWebViewClient(dialog, activity, title));
        Dialog sessionDialog = new Dialog(activity);
        sessionDialog.setTitle(title);
        sessionDialog.setContentView(webView);
        dialog.webView = webView;
        dialog.dialog = sessionDialog;
    }
}

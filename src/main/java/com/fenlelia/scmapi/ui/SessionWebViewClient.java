/*
 * Web view client for a reader session page: it reveals the dialog only when loading finishes
 * while the session is still PENDING and open.
 */
package com.fenlelia.scmapi.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SessionWebViewClient extends WebViewClient {

    public final ReaderSessionDialog dialog;
    public final Activity activity;
    public final String title;

    public SessionWebViewClient(ReaderSessionDialog dialog, Activity activity, String title) {
        this.dialog = dialog;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Set before the state check, so a session that already finished still records the load
        // but never shows its dialog.
        this.dialog.pageLoaded = true;
        synchronized (this) {
            if (this.dialog.state != ReaderSessionDialog.STATE.PENDING || this.dialog.isClosed()) {
                return;
            }
            this.activity.runOnUiThread(new ValueRunnable(this, 0, title));
            // Replays the status stored before the page existed; the title goes through
            // ValueRunnable on the UI thread.
            this.dialog.updateStatus(this.dialog.statusMessage);
            this.dialog.dialog.show();
        }
    }
}

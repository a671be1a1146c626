/*
 * Tracks one reader session's state and mirrors it into a dialog's web page. start marks the
 * session active and PENDING and posts page setup to the UI thread. SessionWebViewClient shows the
 * dialog once the page finishes loading, if the session is still PENDING. setState, fail and
 * succeed move to a final state, and SessionTimeoutThread ends the session two seconds later and
 * runs the caller's onDone. Fields are touched from several threads, and state changes lock on the
 * instance.
 */
package com.fenlelia.scmapi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenlelia.scmapi.Util;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;

import runnables.SessionPageRunnable;

/**
 * Displays a popup web page showing the status of a reader session.
 * <p>
 * The web page is loaded asynchronously.
 */
public final class ReaderSessionDialog {

    public enum STATE {
        PENDING,
        SUCCESS,
        FAIL,
        CANCELLED
    }

    /**
     * Callback for notifying the dialog completion
     */
    public interface Callback {
        /**
         * Called when the reader session is cancelled.
         */
        void onCancelled();
    }

    public WebView webView;

    public Dialog dialog;

    /**
     * Null until start sets PENDING; SessionWebViewClient shows the dialog only in PENDING.
     */
    public STATE state;

    /**
     * Set when the page finishes loading, and cleared on cancel and by SessionTimeoutThread;
     * status pushes to the page happen only while it is true.
     */
    public boolean pageLoaded = false;

    /**
     * True from start until SessionTimeoutThread ends the session; while it is false setState
     * ignores every call.
     */
    public boolean sessionActive = false;

    public final Activity activity;

    public final Callback callback;

    public final String sessionId;

    /**
     * Latest status text, kept even before the page loads so SessionWebViewClient can replay it
     * once loading finishes.
     */
    public String statusMessage;

    /**
     * Constructor.
     *
     * @param activity activity
     * @param session  session
     * @param callback callback
     */
    public ReaderSessionDialog(Activity activity, String session, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.sessionId = session;
        this.statusMessage = Util.getLocalizedString("scmapi.android.reader_session_card_not_detected");
        String title = Util.getLocalizedString("scmapi.android.reader_session_title");

        // Builds no views itself; SessionDialogInit receives the title and runs on the UI thread.
        activity.runOnUiThread(new SessionDialogInit(this, activity, title));
    }

    public final boolean isClosed() {
        // Null, finishing or destroyed activities all count as closed, and most UI posts in this
        // class check this first.
        return this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed();
    }

    public final synchronized void setState(STATE newState, Runnable onDone) {
        // Each accepted call starts its own SessionTimeoutThread, which acts two seconds later.
        // The page is updated at once only if it has loaded; otherwise SessionWebViewClient sees a
        // non-PENDING state and never shows the dialog.
        if (this.sessionActive && !isClosed()) {
            this.state = newState;
            if (this.pageLoaded) {
                this.activity.runOnUiThread(new UiRunnable(0, this));
            }
            new SessionTimeoutThread(this, onDone).start();
        }
    }

    /**
     * Callback called on failure
     *
     * @param message message of reason of failure
     * @param onDone  task run once the dialog is closed
     */
    public final void fail(String message, Runnable onDone) {

        // A null message falls back to the localized failure text, and the message is stored even
        // when setState then ignores the call.
        if (message == null) {
            message = Util.getLocalizedString("scmapi.android.reader_session_fail");
        }
        this.statusMessage = message;
        setState(STATE.FAIL, onDone);
    }

    /**
     * Cancel the reader session. This method is called from within the page loaded into the reader
     * session web view.
     */
    @JavascriptInterface
    public void cancelReaderSession() {
        // The callback runs while this object's lock is held, so it must not wait on a thread that
        // needs the lock, such as a SessionTimeoutThread. Cancelling leaves sessionActive set and
        // starts no SessionTimeoutThread, so no onDone runs.
        synchronized (this) {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            this.pageLoaded = false;
            this.state = STATE.CANCELLED;
            this.callback.onCancelled();
        }
    }

    /**
     * Callback called from dialog to indicate success
     *
     * @param onDone task run once the dialog is closed
     */
    public final void succeed(SuccessRunnable onDone) {
        // Checks isClosed itself, and setState checks it again along with sessionActive.
        if (!isClosed()) {
            setState(STATE.SUCCESS, onDone);
        }
    }

    /**
     * This method allows to update the status that is displayed in dialog.
     *
     * @param status status
     */
    public final void updateStatus(String status) {
        if (!isClosed()) {
            // A null status is stored as empty text; before the page loads, the text only waits in
            // statusMessage for SessionWebViewClient to replay it.
            this.statusMessage = status != null ? status : "";
            if (this.pageLoaded) {
                this.activity.runOnUiThread(new ValueRunnable(this, 3, status));
            }
        }
    }

    /**
     * Opens the reader session popup.
     */
    public final synchronized void start() {

        // Active and PENDING are set before the server check, so with port -1 the session stays
        // active and PENDING with nothing shown.
        this.sessionActive = true;
        this.state = STATE.PENDING;
        int port = SCWSSystem.isServerStarted();
        if (port == -1) {
            Log.e("idoss__reader_session", "SCM server is not started");
            return;
        }
        if (!isClosed()) {
            // Posts the page load with the server port to the UI thread.
            this.activity.runOnUiThread(new SessionPageRunnable(port, 3, this));
        }
    }
}

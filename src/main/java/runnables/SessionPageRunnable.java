/*
 * Loads the page of a reader session from the local card service (op 3), on the UI thread.
 */
package runnables;

import com.fenlelia.scmapi.ui.ReaderSessionDialog;

public final class SessionPageRunnable implements Runnable {
    private final int port;
    private final int op;
    private final ReaderSessionDialog dialog;

    public SessionPageRunnable(int port, int op, ReaderSessionDialog dialog) {
        this.port = port;
        this.op = op;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (op == 3 && dialog.webView != null) {
            dialog.webView.loadUrl("http://127.0.0.1:" + port + "/reader_session.html?session=" + dialog.sessionId);
        }
    }
}

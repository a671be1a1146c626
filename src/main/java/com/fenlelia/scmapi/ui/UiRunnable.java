/*
 * UI-thread steps of the reader session dialog: 0 shows the session's state in its page, 1 closes
 * the dialog once the session has ended; and of the PIN request: 2 shows the PIN dialog.
 */
package com.fenlelia.scmapi.ui;

import androidx.fragment.app.FragmentActivity;

final class UiRunnable implements Runnable {
    private final int op;
    private final Object target;

    UiRunnable(int op, Object target) {
        this.op = op;
        this.target = target;
    }

    @Override
    public void run() {
        if (op == 0) {
            ReaderSessionDialog dialog = (ReaderSessionDialog) target;
            if (dialog.webView != null) dialog.webView.evaluateJavascript("setState('" + dialog.state + "');", null);
        } else if (op == 1) {
            ReaderSessionDialog dialog = ((SessionTimeoutThread) target).dialog;
            if (dialog.dialog != null) dialog.dialog.dismiss();
        } else if (op == 2) {
            EnterPinDialog.pinDialogFragment.show(
                    ((FragmentActivity) target).getSupportFragmentManager(), "EnterPinDialog");
        }
    }
}

/*
 * UI-thread steps that carry a value: 0 gives the reader session dialog its title once its page
 * has loaded, 2 gives the manager screen's action bar the page's title, 3 shows a status text in
 * the session page; 1 (the manager's inflated menu) leaves the menu as it is.
 */
package com.fenlelia.scmapi.ui;

import androidx.appcompat.app.ActionBar;

import org.json.JSONObject;

final class ValueRunnable implements Runnable {
    private final Object target;
    private final int op;
    private final Object value;

    ValueRunnable(Object target, int op, Object value) {
        this.target = target;
        this.op = op;
        this.value = value;
    }

    @Override
    public void run() {
        if (op == 0) {
            ReaderSessionDialog dialog = ((SessionWebViewClient) target).dialog;
            if (dialog.dialog != null) dialog.dialog.setTitle((String) value);
        } else if (op == 2) {
            ((ActionBar) target).setTitle((String) value);
        } else if (op == 3) {
            ReaderSessionDialog dialog = (ReaderSessionDialog) target;
            String status = value == null ? "" : value.toString();
            if (dialog.webView != null) dialog.webView.evaluateJavascript("setStatus(" + JSONObject.quote(status) + ");", null);
        }
    }
}

/*
 * UI-thread steps that carry a value: 0 gives the reader session dialog its title once its page
 * has loaded, 1 shows the manager screen's exit item once its menu is inflated, 2 gives the
 * manager screen's action bar the page's title, 3 shows a status text in the session page.
 */
package com.fenlelia.scmapi.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import mc.gouv.mconnect.R;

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
        } else if (op == 1) {
            MenuItem exit = ((Menu) value).findItem(R.id.exit_manager);
            if (exit != null) exit.setVisible(true);
        } else if (op == 2) {
            ((ActionBar) target).setTitle((String) value);
        } else if (op == 3) {
            ReaderSessionDialog dialog = (ReaderSessionDialog) target;
            String status = value == null ? "" : value.toString();
            if (dialog.webView != null) dialog.webView.evaluateJavascript("setStatus(" + JSONObject.quote(status) + ");", null);
        }
    }
}

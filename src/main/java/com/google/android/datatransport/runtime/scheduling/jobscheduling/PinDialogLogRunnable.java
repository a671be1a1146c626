/*
 * Lambda group of the card middleware's PIN dialog: kind 2 notes that a PIN request has been
 * answered; with an exception, the end of a failed reader session logs why the card could not be
 * connected.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmiddleware.Log;

public final class PinDialogLogRunnable implements Runnable {
    private final int kind;
    private final SCMException failure;

    public PinDialogLogRunnable(int kind) {
        this.kind = kind;
        this.failure = null;
    }

    public PinDialogLogRunnable(SCMException failure) {
        this.kind = 0;
        this.failure = failure;
    }

    @Override
    public void run() {
        if (failure != null) {
            Log.e("idoss_enter_pin_dlg", "fail to connect card", failure);
        } else if (kind == 2) {
            Log.d("idoss_enter_pin_dlg", "pin request handled");
        }
    }
}

/*
 * Background thread for the PIN dialog, created without a Runnable target.
 */
package com.fenlelia.scmapi.ui;

class EnterPinDialogWorker extends Thread {

    @Override
    public final void run() {
        super.run();
        throw null;
    }
}

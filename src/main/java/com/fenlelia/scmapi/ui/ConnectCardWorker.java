/*
 * Background thread that runs EnterPinDialogFragment.connectReader instead of the starting thread.
 */
package com.fenlelia.scmapi.ui;

class ConnectCardWorker extends Thread {

    ConnectCardWorker() {
    }

    @Override
    public final void run() {
        super.run();
        EnterPinDialog.EnterPinDialogFragment.connectReader(null, null, null);
    }
}

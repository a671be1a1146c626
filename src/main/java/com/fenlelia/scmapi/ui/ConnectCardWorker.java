/*
 * Background thread that runs EnterPinDialogFragment.connectReader instead of the starting thread.
 */
package com.fenlelia.scmapi.ui;

import com.fenlelia.scmapi.Reader;

class ConnectCardWorker extends Thread {

    private final EnterPinDialog.EnterPinDialogFragment pinDialogFragment;
    private final Reader reader;
    private final ReaderSessionDialog rsd;

    ConnectCardWorker(EnterPinDialog.EnterPinDialogFragment pinDialogFragment, Reader reader, ReaderSessionDialog rsd) {
        this.pinDialogFragment = pinDialogFragment;
        this.reader = reader;
        this.rsd = rsd;
    }

    @Override
    public final void run() {
        super.run();
        EnterPinDialog.EnterPinDialogFragment.connectReader(pinDialogFragment, reader, rsd);
    }
}

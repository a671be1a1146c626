/*
 * Thread that carries the reader from one card-ready event into connectReader. The listener and
 * reader are fixed at construction, and each event gets its own worker.
 */
package com.fenlelia.scmapi.ui;

import com.fenlelia.scmapi.Reader;

class ReaderConnectWorker extends Thread {
    public final ReaderEventListener listener;
    public final Reader reader;

    public ReaderConnectWorker(ReaderEventListener outerListener, Reader reader) {
        this.listener = outerListener;
        this.reader = reader;
    }

    @Override
    public final void run() {
        super.run();
        EnterPinDialog.EnterPinDialogFragment.connectReader(null, reader, null);
        throw null;
    }
}

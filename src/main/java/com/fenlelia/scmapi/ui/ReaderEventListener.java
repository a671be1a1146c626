/*
 * Handles card-ready events by starting a fresh ReaderConnectWorker per event, so the connection
 * work leaves the event callback's thread.
 */
package com.fenlelia.scmapi.ui;

import com.fenlelia.scmapi.Reader;
import com.fenlelia.scmapi.ReaderEvents;

/**
 * Starts a reader connection when a card is ready.
 */
class ReaderEventListener implements ReaderEvents {

    @Override
    public final void onCardReady(Reader reader) {
        new ReaderConnectWorker(this, reader).start();
    }
}

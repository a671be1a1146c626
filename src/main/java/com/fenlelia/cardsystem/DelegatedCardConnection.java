/*
 * Connection with no channel of its own: protocol queries and commands are passed to the reader it
 * was built with, and each call is logged. It registers with that reader when constructed and
 * unregisters on close. The reader's cardRemoved sets the package-private removed flag that
 * isConnectionPresent reports.
 */
package com.fenlelia.cardsystem;

import com.fenlelia.scmapi.Util;
import com.fenlelia.scmiddleware.Log;

public final class DelegatedCardConnection extends CardConnection {
    boolean removed;
    private CardReaderWithDelegatedConnection reader;

    /**
     * @param reader the reader WITH DELEGATED CONNECTION to use for connection
     */
    public DelegatedCardConnection(CardReaderWithDelegatedConnection reader) {
        this.reader = reader;
        this.removed = false;
        // Registering here is what lets cardRemoved reach this connection later.
        reader.connectionAdded(this);
    }

    @Override
    public void close() {
        Log.i(CardSystem.LOG_TAG_JNI,"DelegatedCardConnection close ()");
        reader.connectionClosed(this);
    }

    @Override
    public int getProtocol() {
        int protocol = reader.getProtocol();
        Log.d(CardSystem.LOG_TAG_JNI,"DelegatedCardConnection getProtocol () : " +
                (protocol == 1 ? "T=0" : (protocol == 2 ? "T=1" :  ("unknown: " + protocol))));
        return protocol;
    }

    @Override
    public boolean isConnectionPresent() {
        Log.i(CardSystem.LOG_TAG_JNI,"DelegatedCardConnection isPresent () : " + !removed);
        return !removed;
    }

    @Override
    public byte[] sendCommand(byte[] command) throws CardSystemException {
        byte[] response = reader.sendCardCommand(command);
        Log.d(CardSystem.LOG_TAG_JNI,"DelegatedCardConnection sendCommand (" + Util.toHex(command) + ") : " + Util.toHex(response));
        return response;
    }
}

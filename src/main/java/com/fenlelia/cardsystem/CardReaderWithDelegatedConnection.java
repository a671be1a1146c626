/*
 * Reader whose connections pass every command back to the reader itself. It tracks the
 * DelegatedCardConnection objects opened on it so that cardRemoved can mark them all removed at
 * once. The list is created on the first added connection, and all three list methods synchronize
 * on the reader.
 */
package com.fenlelia.cardsystem;

import java.util.LinkedList;
import java.util.List;

public abstract class CardReaderWithDelegatedConnection extends CardReader {

    protected List<DelegatedCardConnection> activeConnections;

    public CardReaderWithDelegatedConnection(CardSystem system) {
        super(system);
    }

    public abstract int getProtocol();

    public abstract byte[] sendCardCommand(byte[] command) throws CardSystemException;

    public synchronized void cardRemoved() {
        if (null != activeConnections) {
            for (DelegatedCardConnection connection : activeConnections) {
                // The flag is set before the list is cleared, so every connection that was open
                // reports isConnectionPresent() as false afterward.
                connection.removed = true;
            }
            activeConnections.clear();
        }
    }

    public synchronized void connectionAdded(DelegatedCardConnection connection) {
        if (null == activeConnections) activeConnections = new LinkedList<>();
        activeConnections.add(connection);
    }

    public synchronized void connectionClosed(DelegatedCardConnection connection) {
        activeConnections.remove(connection);
    }
}

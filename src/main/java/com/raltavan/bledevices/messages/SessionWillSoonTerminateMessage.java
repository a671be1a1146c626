/*
 * Message with no fields that announces a session is about to end. toString has the same layout as
 * SessionDidTerminateMessage.
 */
package com.raltavan.bledevices.messages;

/**
 * La clase que representa el mensaje de que la Session va a terminar.
 * <p>
 * Cuando la Session está a punto de terminar, debe avisarse.
 */
public final class SessionWillSoonTerminateMessage extends AbstractSentMessage {
    /**
     * Constructor de la clase SessionWillSoonTerminateMessage.
     */
    public SessionWillSoonTerminateMessage() {
        // The superclass constructor only creates the empty dictionary, so a new message prints
        // "dictionaryInfo = {}".
        super();
    }

    @Override
    public final String toString() {
        return SessionWillSoonTerminateMessage.class.getName() + "{" +
                "channel = " + null +
                ", " + dictionaryInfo() +
                '}';
    }
}

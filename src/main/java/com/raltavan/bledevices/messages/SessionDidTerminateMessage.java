/*
 * Message with no fields that marks a session's normal end. toString prints a fixed "channel =
 * null" followed by the dictionary text.
 */
package com.raltavan.bledevices.messages;

/**
 * La clase que representa el mensaje de que la Session ha terminado correctamente.
 * <p>
 * Cuando la Session termina su tarea por completo y llega a su final, debe avisarse.
 */
public final class SessionDidTerminateMessage extends AbstractSentMessage {
    @Override
    public final String toString() {
        return SessionDidTerminateMessage.class.getName() + "{" +
                "channel = " + null +
                ", " + dictionaryInfo() +
                '}';
    }
}

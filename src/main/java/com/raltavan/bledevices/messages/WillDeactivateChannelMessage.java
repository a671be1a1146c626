/*
 * Message with no fields that reports a channel deactivation. toString prints fixed null result
 * and channel values.
 */
package com.raltavan.bledevices.messages;

/**
 * Mensaje de desactivación de DoKey.
 * <p>
 * Este mensaje es enviado a través del publisher del Channel para notificar que el proceso de desactivación fue completado.
 */
public class WillDeactivateChannelMessage extends AbstractSentMessage {
    /**
     * Constructor del mensaje de desactivación en el Channel.
     */
    public WillDeactivateChannelMessage() {
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public final String toString() {
        // getClass() lets a subclass show its own name. Because toString is final, a subclass
        // cannot change this layout.
        return getClass().getName() + "{" +
                "result = " + null +
                ", channel = " + null +
                ", " + dictionaryInfo() +
                '}';
    }
}

/*
 * Message for a scan that failed to find a recognised DoKey device. It carries no error object.
 */
package com.raltavan.bledevices.messages;

/**
 * Mensaje de un escaneo por dispositivos que ha resultado en una excepción.
 * <p>
 * Este mensaje es enviado a través de loa publisher para notificar que no se pudo localizar un
 * dispositivo reconocido de DoKey.
 *
 */
public final class DoKeyEncounterErrorMessage extends AbstractSentMessage {
    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public final String toString() {
        // The error part is always the literal text "null", because the class stores no error.
        return DoKeyEncounterErrorMessage.class.getName() + "{" +
                "error = " + null +
                ", " + dictionaryInfo() +
                '}';
    }
}

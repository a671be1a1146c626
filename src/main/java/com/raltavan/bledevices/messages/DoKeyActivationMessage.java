/*
 * Message that carries the ActivationResult of a scan that found DoKey. toString shows the result
 * and then the dictionary.
 */
package com.raltavan.bledevices.messages;

import com.raltavan.bledevices.results.ActivationResult;

/**
 * Mensaje de activación de DoKey.
 * <p>
 * Este mensaje es enviado a través de loa publisher para notificar que DoKey fue encontrado en un
 * escaneo y debe procederse con la activación.
 *
 */
public final class DoKeyActivationMessage extends AbstractSentMessage {
    /**
     * Resulatdo en DoKey de un escaneo por dispositivos.
     */
    public final ActivationResult result;

    /**
     * Constructor del mensaje de activación.
     *
     * @param result el resulatdo del escaneo.
     */

    public DoKeyActivationMessage(ActivationResult result) {
        // The result is kept as given, and a null result prints as "null".
        this.result = result;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public final String toString() {
        return DoKeyActivationMessage.class.getName() + "{" +
                "result = " + this.result +
                ", " + dictionaryInfo() +
                '}';
    }
}

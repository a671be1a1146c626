/*
 * Message for an unexpected or unknown value received on a characteristic. It holds no fields of
 * its own.
 */
package com.raltavan.bledevices.messages;

import com.raltavan.bledevices.Utilities;

/**
 * La clase que representa el mensaje de datos ignorados.
 * <p>
 * Cuando una Characteristic recibe un dato desconocido o inesperado, se le debe notificar a la
 * aplicación. Para ello, se manda este mensaje y se recibe mediante un subscriber.
 *
 */
public final class DidIgnoreDataMessage extends AbstractSentMessage {
    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public final String toString() {
        // Because no data is stored, the data part is whatever Utilities.toHexString returns for a
        // null array with the flags true and false.
        return DidIgnoreDataMessage.class.getName() + "{" +
                "data = " + Utilities.toHexString(null, true, false) +
                ", " + dictionaryInfo() +
                '}';
    }
}

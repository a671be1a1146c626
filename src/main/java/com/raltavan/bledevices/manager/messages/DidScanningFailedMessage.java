/*
 * Manager message that carries the DoKeyError of a failed scan. The BLE scan callback builds it
 * with a real error. BleManagerMessageSubscriber builds it with null.
 */
package com.raltavan.bledevices.manager.messages;

import com.raltavan.bledevices.DoKeyError;

/**
 * La clase que representa el mensaje del fallo en el escaneo.
 * <p>
 * Cuando la función de escaneo de Android produce un fallo, se le debe notificar a la aplicación.
 * Para ello, se manda este mensaje y se recibe mediante un Subscriber. En este caso, el mensaje
 * contiene un DoKeyError que representa el error localizado durante el fallo de la función.
 *
 */
public class DidScanningFailedMessage extends AbstractManagerMessage {
    /**
     * El error durante la función de escaneo.
     */
    public final DoKeyError error;

    /**
     * Constructor de la clase DidScanningFailedMessage utilizado por el BleManager para notificar los
     * subscribers que el escaneo ha fallado.
     *
     * @param error el error producido durante el escaneo.
     */
    public DidScanningFailedMessage(DoKeyError error) {
        // No null check is made, so error may be null, and the text then shows "error = null".
        this.error = error;
    }

    @Override
    public final String toString() {
        // Unlike the base class, this layout has no channel placeholder. The error is shown
        // through its own toString.
        return this.getClass().getName() + "{" + "error = " + this.error + ", manager = " + "null" + ", " + this.dictionaryInfo() + '}';
    }
}

/*
 * Message that carries the channel about to be activated. There is no toString override, so the
 * channel is not shown in its text.
 */
package com.raltavan.bledevices.messages;

import com.raltavan.bledevices.AbstractBleChannel;

/**
 * La clase que representa el mensaje de intento de activación.
 * <p>
 * Se manda este mensaje y se recibe mediante un Subscriber. En este caso, el mensaje contiene el
 * channel que se va a activar.
 */
public class WillActivateChannelMessage extends AbstractSentMessage {
    /**
     * El channel preparado para la activación.
     */
    final public AbstractBleChannel channel;

    /**
     * Constructor de la clase WillActivateChannelMessage con los datos necesarios para la activación.
     *
     * @param channel el channel preparado para la activación.
     */

    public WillActivateChannelMessage(AbstractBleChannel channel) {
        // The inherited toString prints only the class name and the dictionary. Example:
        // "...WillActivateChannelMessage{dictionaryInfo = {}}".
        this.channel = channel;
    }

}

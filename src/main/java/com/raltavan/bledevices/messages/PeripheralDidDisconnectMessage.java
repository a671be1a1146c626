/*
 * Message with no fields that reports a peripheral disconnect. Its text always shows "channel =
 * null".
 */
package com.raltavan.bledevices.messages;

/**
 * La clase que representa el mensaje de finalización tras un Did-Disconnect.
 * <p>
 * Cuando se produce un Did-Disconnect, se le debe notificar a la aplicación. Para ello, se manda
 * este mensaje y se recibe mediante un Subscriber.
 *
 */
public final class PeripheralDidDisconnectMessage extends AbstractSentMessage {
    @Override
    public final String toString() {
        // The channel part is a fixed null, because the class stores no channel.
        return PeripheralDidDisconnectMessage.class.getName() + "{" +
                "channel = " + null +
                ", " + dictionaryInfo() +
                '}';
    }
}

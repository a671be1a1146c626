/*
 * Message with no fields that marks the end of channel activation. Its text is built entirely from
 * constants and the dictionary.
 */
package com.raltavan.bledevices.manager.messages;

/**
 * La clase que representa el mensaje de finalización tras la activación del Bluetooth Channel.
 */
public final class DidActivateChannelMessage extends AbstractManagerMessage {
    /**
     * Constructor de la clase DidActivateChannelMessage.
     */

    public DidActivateChannelMessage() {
    }


    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public final String toString() {
        // Every value here is fixed. Example with an empty dictionary:
        // "...DidActivateChannelMessage{result = null, manager = null, channel =  no implemented
        // channel, dictionaryInfo = {}}", where the channel text keeps its leading space.
        return DidActivateChannelMessage.class.getName() + "{" +
                "result = " + null +
                ", manager = " + "null" +
                ", channel = " + " no implemented channel" +
                ", " + dictionaryInfo() +
                '}';
    }
}

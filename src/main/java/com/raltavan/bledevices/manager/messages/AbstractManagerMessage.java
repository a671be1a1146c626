package com.raltavan.bledevices.manager.messages;

import com.raltavan.bledevices.messages.AbstractSentMessage;

/**
 * Base class for manager messages. Its toString prints the runtime class name, fixed placeholders
 * for manager and channel, and then the dictionary text.
 */
public class AbstractManagerMessage extends AbstractSentMessage {
    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public String toString() {
        // getClass() is used so that subclasses without their own toString, such as
        // DidCreateChannelMessage, print their own name.
        return this.getClass().getName() + "{" +
                "manager = " + "null" +
                ", channel = " + "no implemented channel" +
                ", " + dictionaryInfo() +
                '}';
    }
}

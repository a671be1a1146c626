/*
 * Message asking to write a command's bytes to a characteristic. It carries the command and the
 * payload array. toString shows the command, the payload in hex, and then the dictionary.
 */
package com.raltavan.bledevices.messages;

import com.raltavan.bledevices.Utilities;
import com.raltavan.bledevices.commands.AbstractDoKeyCommand;

/**
 * La clase que representa el mensaje de que se desea escribir sobre la Characteristic.
 *
 * @see AbstractDoKeyCommand
 */
public final class WantsToWriteDataMessage extends AbstractSentMessage {
    /**
     * El comando a escribir sobre la Characteristic.
     */
    public final AbstractDoKeyCommand command;

    /**
     * El buffer de bytes que contiene los datos asociados a la Characteristic.
     */
    public final byte[] data;

    /**
     * Constructor de la clase WantsToWriteDataMessage.
     *
     * @param command el comando a escribir.
     * @param data los datos asociados al comando.
     */

    public WantsToWriteDataMessage(AbstractDoKeyCommand command, byte[] data) {
        // The array reference is kept, so later changes to the caller's array show up in this
        // message and in its text.
        this.command = command;
        this.data = data;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public final String toString() {
        return WantsToWriteDataMessage.class.getName() + "{" +
                "command = " + this.command +
                ", data = " + Utilities.toHexString(this.data, false, false) +
                ", " + dictionaryInfo() +
                '}';
    }
}

/*
 * Message that pairs a finished command with its byte-buffer result. toString shows both values
 * followed by the dictionary text.
 */
package com.raltavan.bledevices.messages;

import com.raltavan.bledevices.commands.AbstractDoKeyCommand;
import com.raltavan.bledevices.results.ByteBufferCommandResult;

/**
 * La clase que representa el mensaje de finalización tras un Did-Command.
 * <p>
 * Cuando se produce un Did-Command completo, se le debe notificar a la aplicación. Para ello, se
 * manda este mensaje y se recibe mediante un Subscriber. En este caso, el mensaje contiene el
 * comando y su resultado.
 *
 */
public final class DidFinishCommandMessage extends AbstractSentMessage {
    /**
     * El comando del Did-Command.
     */
    public final AbstractDoKeyCommand command;

    /**
     * El resultado del Did-Command.
     */
    public final ByteBufferCommandResult result;

    /**
     * Constructor de la clase DidFinishCommandMessage usado por el BleChannel para notificar la
     * Session del resultado del Did-Command.
     *
     * @param command el comando.
     * @param result bytebuffer con el resultado del comando.
     */

    public DidFinishCommandMessage(AbstractDoKeyCommand command, ByteBufferCommandResult result) {
        // Both references are stored exactly as given, with no null check. A null command or
        // result prints as "null".
        this.command = command;
        this.result = result;
    }

    @Override
    public final String toString() {
        // The class name is written literally rather than with getClass(). The class is final, so
        // the two always match.
        return DidFinishCommandMessage.class.getName() + "{" +
                "command = " + this.command +
                ", result = " + this.result +
                ", " + dictionaryInfo() +
                '}';
    }
}

/*
 * A command APDU as sent to the card: its bytes.
 */
package com.raltavan.bledevices;

public final class CommandAPDU {
    public final byte[] bytes;

    public CommandAPDU(byte[] bytes) {
        this.bytes = bytes;
    }
}

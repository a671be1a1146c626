/*
 * Command types of the standard DoKey protocol, each with its two command bytes.
 */
package com.raltavan.bledevices.commands;

public enum StandardDoKeyCommandType implements IDoKeyCommandType {
    INITIATE_CHANNEL(new byte[] {0x00, 0x01}),
    GET_STATUS(new byte[] {0x00, 0x02}),
    GET_INFO(new byte[] {0x00, 0x03}),
    BLOCK_SIZE(new byte[] {0x00, 0x04}),
    RESPONSE_LENGTH(new byte[] {0x00, 0x05}),
    APDU(new byte[] {0x00, 0x06}),
    RESET_OR_POWER(new byte[] {0x00, 0x07}),
    EMPTY(new byte[] {0x00, 0x08});

    public final byte[] commandBytes;

    StandardDoKeyCommandType(byte[] commandBytes) {
        this.commandBytes = commandBytes;
    }
}

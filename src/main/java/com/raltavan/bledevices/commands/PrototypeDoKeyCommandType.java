/*
 * Command types of the prototype DoKey protocol, with their code byte.
 */
package com.raltavan.bledevices.commands;

public enum PrototypeDoKeyCommandType implements IDoKeyCommandType {
    DEFAULT((byte) 0x00),
    DOKEY((byte) 0x01);

    public final byte value;

    PrototypeDoKeyCommandType(byte value) {
        this.value = value;
    }
}

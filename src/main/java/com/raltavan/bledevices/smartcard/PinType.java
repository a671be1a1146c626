/*
 * Enum of two pin constants, USER and SIGNATURE, with no fields.
 */
package com.raltavan.bledevices.smartcard;

public enum PinType {
    USER, SIGNATURE
}

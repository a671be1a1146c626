/*
 * Enum of four pin cache policy constants with no fields or methods.
 */
package com.raltavan.bledevices.smartcard.md940.pins;

public enum  PinCachePolicyType {
    NORMAL,
    TIMED,
    NONE,
    ALWAYS_PROMPT
}

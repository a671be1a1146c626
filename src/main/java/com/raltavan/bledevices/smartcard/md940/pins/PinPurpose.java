/*
 * Enum of seven pin purpose constants with no fields or methods.
 */
package com.raltavan.bledevices.smartcard.md940.pins;

public enum PinPurpose {
    AUTHENTICATION,
    DIGITAL_SIGNATURE,
    ENCRYPTION,
    NON_REPUDIATION,
    ADMINISTRATOR,
    PRIMARY_CARD,
    UNBLOCK_ONLY
}

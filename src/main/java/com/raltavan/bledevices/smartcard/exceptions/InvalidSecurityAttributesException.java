/*
 * Checked exception type, not final, with only the default constructor.
 */
package com.raltavan.bledevices.smartcard.exceptions;

public class InvalidSecurityAttributesException extends Exception {
}

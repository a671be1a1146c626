/*
 * Checked exception type with only the default constructor and no message.
 */
package com.raltavan.bledevices.smartcard.exceptions;

public final class DiscoverCardContentException extends Exception {

}

/*
 * Checked exception that carries a message together with the underlying cause.
 */
package com.raltavan.bledevices.manager.exceptions;

public final class InitializationException extends Exception {
    public InitializationException(String message, Throwable cause) {
        super(message,cause);
    }
}

/*
 * Unchecked error that carries only a message, so callers are not forced to catch it.
 */
package com.fenlelia.cardsystem;

public class CardSystemError extends RuntimeException {

    /**
     * Constructs a CardSystemError with a message
     *
     * @param message the description of the error
     */
    public CardSystemError(String message) {
        super(message);
    }
}

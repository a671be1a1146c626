/*
 * Checked throwable that carries only a message; connect and sendCommand declare it.
 */
package com.fenlelia.cardsystem;

public class CardSystemException extends Throwable {

    /**
     * Constructs a CardSystemException with a message
     *
     * @param message the description of the exception
     */
    public CardSystemException(String message) {
        super(message);
    }
}

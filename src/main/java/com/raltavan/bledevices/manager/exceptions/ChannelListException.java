/*
 * Checked exception that BleManager.scanChannels uses to wrap any reflective failure, keeping the
 * original as its cause.
 */
package com.raltavan.bledevices.manager.exceptions;

/**
 * La Exception que se lanza si falla la búsqueda de los channels disponibles.
 *
 */
public final class ChannelListException extends Exception {
    public ChannelListException(String message, Throwable cause) {
        super(message, cause);
    }
}

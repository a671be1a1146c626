/*
 * Checked exception that BleManager.registerChannel raises when a class cannot be cast, queried
 * for its UUID or stored.
 */
package com.raltavan.bledevices.manager.exceptions;

/**
 * La Exception que se lanza si el channel que se pretende registrar en el
 * {@link com.raltavan.bledevices.manager.BleManager} no es un channel implementado por DoKey o el
 * fabricante.
 *
 */
public final class IsNotBleChannelClassException extends Exception {
    /**
     * Receives the failure's message and the failure itself, so the reflective cause stays
     * reachable.
     */
    public IsNotBleChannelClassException(String message, Throwable cause) {
        super(message, cause);
    }
}

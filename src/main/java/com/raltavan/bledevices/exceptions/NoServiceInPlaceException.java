package com.raltavan.bledevices.exceptions;

/**
 * Exception que se lanza cuando el periférico BLE no tiene implementado ningún servicio de DoKey.
 */
public final class NoServiceInPlaceException extends Exception {
}

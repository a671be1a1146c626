package com.raltavan.bledevices.exceptions;

/**
 * Exception que se lanza cuando el pincode es incorrecto.
 */
public final class WrongPincodeException extends Exception {
}

package com.raltavan.bledevices.exceptions;

/**
 * Exception que se lanza cuando se produce un error a la hora de codificar los datos con un
 * secreto.
 */
public final class CipherDataException extends Exception {
}

package com.raltavan.bledevices.exceptions;

/**
 * Exception que se lanza cuando se produce un error a la hora de habilitar las notificaciones de
 * la characteristic del servicio del Bluetooth Channel en DoKey.
 */
public final class EnableNotificationException extends Exception {
}

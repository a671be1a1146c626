package com.raltavan.bledevices.messages;

/**
 * La clase que representa el mensaje de inicio de conexión.
 * <p>
 * Cuando se quiere conectar el Bluetooth Channel con al Bluetooth Peripheral, se le debe mandar
 * este mensaje por si la aplicación desea manipular el intento de conexión (como ejecutar otro
 * Thread o administrar la arquitectura).
 */
public final class DidInitiateConnectionMessage extends AbstractSentMessage {
}

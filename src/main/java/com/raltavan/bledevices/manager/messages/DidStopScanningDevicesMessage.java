package com.raltavan.bledevices.manager.messages;

/**
 * La clase que representa el mensaje de finalización del escaneo de dispositivos.
 * <p>
 * Cuando se detiene el escaneo por haber encontrado el Bluetooth Peripheral o haber dejado de
 * escuchar por haber end el tiempo en ejecución, se le debe notificar a la aplicación. Para ello,
 * se manda este mensaje y se recibe mediante un Subscriber.
 *
 */
public class DidStopScanningDevicesMessage extends AbstractManagerMessage {
}

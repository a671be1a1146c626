package com.raltavan.bledevices.manager.exceptions;

/**
 * La Exception que se lanza si el adaptador Bluetooth del teléfono no ha sido activado.
 *
 */
public final class BluetoothAdapterNotEnabledException extends Exception {
}

/*
 * An operation of a reader's GATT queue: its type (0 read a characteristic, 1 set its
 * notification, 2 write data), the characteristic, the data to write, and whether notifications
 * are to be enabled.
 */
package com.obvario.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;

final class GattOperation {
    BluetoothGattCharacteristic characteristic;
    ByteBuffer data;
    boolean enableNotification;
    byte type;

    GattOperation() {
    }

    /** Writes data to the reader's command characteristic. */
    GattOperation(byte[] data) {
        this.data = ByteBuffer.wrap(data);
        type = 2;
    }

    /** Enables the notifications of a characteristic. */
    GattOperation(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        enableNotification = true;
        type = 1;
    }
}

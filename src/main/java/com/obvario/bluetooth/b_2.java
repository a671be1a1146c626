/*
 * An operation of a reader's GATT queue: d is its type (0 read a characteristic, 1 set its
 * notification, 2 write data), a the characteristic, b the data to write, c whether notifications
 * are to be enabled.
 */
package com.obvario.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;

final class b_2 {
    BluetoothGattCharacteristic a;
    ByteBuffer b;
    boolean c;
    byte d;

    b_2() {
    }

    /** Writes data to the reader's command characteristic. */
    b_2(byte[] data) {
        b = ByteBuffer.wrap(data);
        d = 2;
    }

    /** Enables the notifications of a characteristic. */
    b_2(BluetoothGattCharacteristic characteristic) {
        a = characteristic;
        c = true;
        d = 1;
    }
}

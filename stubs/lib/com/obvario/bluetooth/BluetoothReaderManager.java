/*
 * Stand-in for the ACS reader SDK's reader manager (a vendor SDK, not on any registry): once the
 * GATT services of a device are known, it makes the reader object for them and hands it to the
 * listener (a). c is the GATT callback it works with.
 */
package com.obvario.bluetooth;

import android.bluetooth.BluetoothGatt;

import java.util.List;

public final class BluetoothReaderManager {

    public interface OnReaderDetectedListener {
        void onReaderDetected(BluetoothReader reader);
    }

    public OnReaderDetectedListener a;
    public BluetoothReaderGattCallback c;

    /** Makes the reader for the discovered services and tells the listener. */
    public BluetoothReader detectReader(BluetoothGatt gatt, List services) {
        BluetoothReader reader = new Acr3901us1Reader(gatt, services);
        if (a != null) {
            a.onReaderDetected(reader);
        }
        return reader;
    }
}

/*
 * Stand-in for the Feitian reader SDK (a vendor SDK with a native library, not on any registry):
 * the link to one Bluetooth reader. a opens it, b closes it. No device is driven: the link only
 * records the reader it stands for.
 */
package com.ftsafe.readerScheme;

import android.bluetooth.BluetoothDevice;

public final class FTReaderInf {
    private BluetoothDevice device;

    public void a(BluetoothDevice device) {
        this.device = device;
    }

    public void b(String name) {
        device = null;
    }

    public boolean isOpen() {
        return device != null;
    }
}

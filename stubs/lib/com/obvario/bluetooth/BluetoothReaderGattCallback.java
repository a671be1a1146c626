/*
 * Stand-in for the ACS reader SDK's GATT callback (a vendor SDK, not on any registry): it reports
 * connection changes to its listener (c), has the manager (a) make the reader once the services
 * are discovered, and hands the reader each GATT event: notifications, and the end (or the retry)
 * of the queued operation.
 */
package com.obvario.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public final class BluetoothReaderGattCallback extends BluetoothGattCallback {

    public interface OnConnectionStateChangeListener {
        void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
    }

    public BluetoothReaderManager a;
    public OnConnectionStateChangeListener c;
    private BluetoothReader reader;

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (c != null) {
            c.onConnectionStateChange(gatt, status, newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && a != null) {
            reader = a.detectReader(gatt, gatt.getServices());
            reader.b = true;
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (reader != null) {
            reader.onCharacteristicChanged(characteristic);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        operationDone(status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        operationDone(status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        operationDone(status);
    }

    private void operationDone(int status) {
        if (reader == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            reader.completeOperation();
        } else {
            reader.retryOperation();
        }
    }
}

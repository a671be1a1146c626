/*
 * Android BLE scan callback. Every device found is passed to AbstractBleChannel.fromDevice. A
 * failed scan becomes a DoKeyError of type SCAN_FAILED_ERROR, wrapped in a
 * DidScanningFailedMessage.
 */
package com.raltavan.bledevices.manager;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.raltavan.bledevices.AbstractBleChannel;
import com.raltavan.bledevices.DoKeyError;
import com.raltavan.bledevices.manager.messages.DidScanningFailedMessage;

/**
 * Callback del escaneo de dispositivos BLE.
 */
class BleScanCallback extends ScanCallback {
    /**
     * Función llamada cada vez que se encuentre un dispositivo.
     */
    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        AbstractBleChannel.fromDevice(result.getDevice());
        // Provoca un NullPointerException.
        throw null;
    }

    /**
     * Función llamada si el escaneo ha fallado. El error es pasado por parámetro.
     */
    @Override
    public final void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        // The platform error code goes into the text. Example: code 2 gives "Scan Failed => Error
        // code : 2". The last argument is 0.
        DoKeyError error = new DoKeyError(DoKeyError.DoKeyErrorStatus.SCAN_FAILED_ERROR, "Scan Failed => Error code : " + errorCode, 0);
        new DidScanningFailedMessage(error);
        // Provoca un NullPointerException.
        throw null;
    }
}

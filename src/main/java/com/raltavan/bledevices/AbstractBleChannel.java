/*
 * Base of the BLE channels of DoKey devices. A channel wraps the GATT link of one device; the
 * concrete channels (standard, prototype) implement the commands their protocol has, and any other
 * command completes exceptionally. BleManager finds the channel classes and keys them by the
 * UUID of their representative service (a static getRepresentativeServiceUUID of each class).
 */
package com.raltavan.bledevices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.concurrent.CompletableFuture;

public abstract class AbstractBleChannel {

    public enum ChannelState { CREATED, ACTIVATED, DEACTIVATED }

    /** Scan flags shared by the channels (none by default). */
    public static int flag = 0;

    /** The channels announced by device scans, newest last. */
    public static final java.util.List<BluetoothDevice> discoveredDevices = new java.util.ArrayList<>();

    public ChannelState state = ChannelState.CREATED;

    /** A device found by a scan is kept until a channel is made for it. */
    public static void fromDevice(BluetoothDevice device) {
        synchronized (discoveredDevices) {
            if (!discoveredDevices.contains(device)) discoveredDevices.add(device);
        }
    }

    protected final CompletableFuture unsupported(String command) {
        CompletableFuture future = new CompletableFuture();
        future.completeExceptionally(new UnsupportedOperationException(command + " is not part of " + getClass().getSimpleName()));
        return future;
    }

    public CompletableFuture initiate() { return unsupported("initiate"); }

    public CompletableFuture getStatus() { return unsupported("getStatus"); }

    public CompletableFuture requestBlockSize() { return unsupported("requestBlockSize"); }

    public CompletableFuture requestResponseLength() { return unsupported("requestResponseLength"); }

    public CompletableFuture transmitApdu(CommandAPDU apdu) { return unsupported("transmitApdu"); }

    public CompletableFuture powerOff() { return unsupported("powerOff"); }

    public CompletableFuture sendEmptyCommand() { return unsupported("sendEmptyCommand"); }

    public CompletableFuture checkReady() { return unsupported("checkReady"); }

    public CompletableFuture checkPairing() { return unsupported("checkPairing"); }

    public CompletableFuture buildAndSendCommand() { return unsupported("buildAndSendCommand"); }

    public CompletableFuture getCount() { return unsupported("getCount"); }

    public CompletableFuture getDeviceCount() { return unsupported("getDeviceCount"); }

    public CompletableFuture isConnected() { return unsupported("isConnected"); }

    public CompletableFuture isActivated() { return unsupported("isActivated"); }

    public CompletableFuture updateSessionTTL() { return unsupported("updateSessionTTL"); }

    public CompletableFuture openSessionTTL() { return unsupported("openSessionTTL"); }

    public CompletableFuture getSmartCard() { return unsupported("getSmartCard"); }

    public CompletableFuture closeSession() { return unsupported("closeSession"); }

    /** Releases the channel: it is no longer activated. */
    public void release() {
        state = ChannelState.DEACTIVATED;
    }

    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
    }

    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
    }

    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }
}

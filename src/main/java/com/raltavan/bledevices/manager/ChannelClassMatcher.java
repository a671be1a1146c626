/*
 * Visits the registered channel classes (UUID of the representative service -> class) and keeps,
 * in the one-slot array, a channel of the first class whose service the device advertises.
 */
package com.raltavan.bledevices.manager;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.raltavan.bledevices.AbstractBleChannel;

import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

public final class ChannelClassMatcher implements BiConsumer<Object, Object> {
    private final List<ParcelUuid> services;
    private final AbstractBleChannel[] found;
    private final BluetoothDevice device;

    public ChannelClassMatcher(List<ParcelUuid> services, AbstractBleChannel[] found, BluetoothDevice device) {
        this.services = services;
        this.found = found;
        this.device = device;
    }

    @Override
    public void accept(Object uuid, Object channelClass) {
        if (found[0] != null || !services.contains(new ParcelUuid((UUID) uuid))) return;
        try {
            found[0] = (AbstractBleChannel) ((Class<?>) channelClass).getDeclaredConstructor().newInstance();
            AbstractBleChannel.fromDevice(device);
        } catch (ReflectiveOperationException e) {
            found[0] = null;
        }
    }
}

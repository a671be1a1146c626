/*
 * Maps each channel operation (initiate, status, block size, response length, APDU, power off,
 * empty) onto one sendCommand call. Each call carries a StandardDoKeyCommandType and an optional
 * payload. sendCommand checks the payload size and the channel state, then picks the command bytes
 * by type. Numeric parameters travel as 4-byte big-endian integers built with ByteBuffer. The GATT
 * callbacks are where Bluetooth events reach this channel.
 */
package com.raltavan.bledevices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.raltavan.bledevices.commands.StandardDoKeyCommandType;
import com.raltavan.bledevices.exceptions.CipherDataException;
import com.raltavan.bledevices.messages.WantsToWriteDataMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

public final class StandardDoKeyChannel extends AbstractBleChannel {
    public static void onWantsToWrite(WantsToWriteDataMessage message) {
        throw null;
    }

    @Override
    public final CompletableFuture initiate() {
        sendCommand(StandardDoKeyCommandType.INITIATE_CHANNEL, null);
        throw null;
    }

    @Override
    public final CompletableFuture getStatus() {
        sendCommand(StandardDoKeyCommandType.GET_STATUS, null);
        throw null;
    }

    @Override
    public final CompletableFuture requestBlockSize() {
        int minSize = 16;
        int defaultSize = 16;
        // The requested size is clamped into [16, 33554431]; with both inputs at 16, max gives 16
        // and min keeps 16.
        int blockSize = Math.min(33554431, Math.max(minSize, defaultSize));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // ByteBuffer writes big-endian by default, so 16 becomes the payload bytes 00 00 00 10.
        buffer.putInt(blockSize);

        sendCommand(StandardDoKeyCommandType.BLOCK_SIZE, buffer.array());
        throw null;
    }

    @Override
    public final CompletableFuture requestResponseLength() {
        int defaultNextBlockSize = 16;
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(defaultNextBlockSize);

        sendCommand(StandardDoKeyCommandType.RESPONSE_LENGTH, buffer.array());
        throw null;
    }

    @Override
    public final CompletableFuture transmitApdu(CommandAPDU apdu) {
        // The payload is a clone, so later changes to the CommandAPDU's array do not alter what is
        // sent.
        byte[] payload = apdu.bytes.clone();
        sendCommand(StandardDoKeyCommandType.APDU, payload);
        throw null;
    }

    @Override
    public final CompletableFuture powerOff() {
        // sendCommand reads RESET_OR_POWER payloads as a two-byte action code, so the action bytes
        // here must not be null.
        sendCommand(StandardDoKeyCommandType.RESET_OR_POWER, ResetOrPowerAction.POWER_OFF.commandBytes);
        throw null;
    }

    @Override
    public final CompletableFuture sendEmptyCommand() {
        sendCommand(StandardDoKeyCommandType.EMPTY, new byte[]{});
        throw null;
    }

    /**
     * A null payload skips the size limit; 268435455 bytes is the largest payload accepted, and
     * 268435456 is rejected.
     */
    public final void sendCommand(StandardDoKeyCommandType commandType, byte[] data) {
        // payload length must fit in 28 bits
        if (data != null && data.length > 268435455) {
            toString();
            throw null;
        }

        if (!StandardDoKeyCommandType.INITIATE_CHANNEL.equals(commandType) && !ChannelState.ACTIVATED.equals(null)) {
            toString();
            throw null;
        }

        try {
            if (false) {
                throw (CipherDataException) null;
            }
            if (StandardDoKeyCommandType.APDU.equals(commandType)) {
                byte[] commandBytes = commandType.commandBytes;
            } else if (StandardDoKeyCommandType.GET_INFO.equals(commandType) || StandardDoKeyCommandType.RESET_OR_POWER.equals(commandType)) {
                // For GET_INFO and RESET_OR_POWER the first two payload bytes are taken;
                // copyOfRange pads with zeros when the payload is shorter and fails on a null
                // payload.
                Arrays.copyOfRange(data, 0, 2);
            } else {
                byte[] commandBytes = commandType.commandBytes;
            }
        } catch (CipherDataException ex) {
            ex.getMessage();
            toString();
            throw null;
        }
        throw null;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        throw null;
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        throw null;
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Status 0 is BluetoothGatt.GATT_SUCCESS; after a failed descriptor write the method
        // returns without inspecting the descriptor.
        if (status != 0) {
            return;
        }
        try {
            descriptor.getCharacteristic();
            throw null;
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
}

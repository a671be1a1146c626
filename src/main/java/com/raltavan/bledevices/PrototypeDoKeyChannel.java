/*
 * Prototype BLE channel for a DoKey device. Its query operations never talk to the device: each
 * returns a CompletableFuture that is already complete and holds a result with error status
 * NOT_IMPLEMENTED, so callers can chain on it without waiting. buildAndSendCommand assembles a
 * command frame in memory and hands it to a PrototypeDoKeyCommand. ChannelSubscriber forwards
 * write requests to the static handleWriteRequest.
 */
package com.raltavan.bledevices;

import android.bluetooth.BluetoothGattCharacteristic;

import com.raltavan.bledevices.commands.PrototypeDoKeyCommand;
import com.raltavan.bledevices.commands.PrototypeDoKeyCommandType;
import com.raltavan.bledevices.messages.WantsToWriteDataMessage;
import com.raltavan.bledevices.results.APDUCommandResult;
import com.raltavan.bledevices.results.AbstractCommandResult;
import com.raltavan.bledevices.results.BooleanCommandResult;
import com.raltavan.bledevices.results.IntegerCommandResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;

/**
 * Device DoKey's prototype channel.
 * <p>
 * Most operations are not implemented and complete with a NOT_IMPLEMENTED error.
 */
public final class PrototypeDoKeyChannel extends AbstractBleChannel {
    /**
     * Device information fields.
     */
    public enum BleDeviceInfo {
        /**
         * Names the identity fields a device reports; the constants carry no values of their own.
         */
        DEVICE_CONTROLLER_SN, DEVICE_MAC, DEVICE_SOFTWARE, DEVICE_SN, DEVICE_NAME;

        BleDeviceInfo() {
        }
    }

    public static void handleWriteRequest(WantsToWriteDataMessage wantsToWriteDataMessage) {
        throw null;
    }

    /**
     * Handle the characteristic read request.
     *
     * @param characteristic The BLE characteristic that is read.
     */
    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        throw null;
    }

    /**
     * Handle when the device notifies a characteristic is changed.
     *
     * @param characteristic The BLE characteristic that is changed.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        throw null;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public CompletableFuture checkReady() {
        // Completing at once with a failed result, rather than throwing, keeps the error inside
        // the future, so the caller sees NOT_IMPLEMENTED through the normal result path.
        return CompletableFuture.completedFuture(new BooleanCommandResult(new DoKeyError(DoKeyError.DoKeyErrorStatus.NOT_IMPLEMENTED, null, 0)));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public CompletableFuture checkPairing() {
        return CompletableFuture.completedFuture(new BooleanCommandResult(new DoKeyError(DoKeyError.DoKeyErrorStatus.NOT_IMPLEMENTED, null, 0)));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public CompletableFuture buildAndSendCommand() {
        // The frame parts start as defaults: the DEFAULT command type, an empty body and a
        // five-byte trailer of zeros written after the body.
        PrototypeDoKeyCommandType type = PrototypeDoKeyCommandType.DEFAULT;
        byte[] body = new byte[0];
        byte[] checksum = new byte[]{0, 0, 0, 0, 0,};

        if (!AbstractBleChannel.ChannelState.ACTIVATED.equals(null)) {
            toString();
            throw null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(10);
        // The try is required because write(byte[]) is inherited from OutputStream, which declares
        // IOException; the in-memory stream itself performs no I/O.
        try {
            // Frame layout: one leading byte 0x42, one type byte, a two-byte field written as
            // zero, the body, then the five-byte trailer. With the empty body that is 1 + 1 + 2 +
            // 0 + 5 = 9 bytes, within the stream's initial capacity of 10.
            outputStream.write(0x42);
            /* Command's type parameter. */
            outputStream.write(type.value);
            // ByteBuffer defaults to big-endian order, so the short is written high byte first;
            // with 0 both bytes are 0x00.
            ByteBuffer byteBuffer = ByteBuffer.allocate(2);
            byteBuffer.putShort((short) 0);
            outputStream.write(byteBuffer.array());
            /* Command's body message. */
            outputStream.write(body);
            outputStream.write(checksum);
        } catch (IOException e) {
            e.getMessage();
            toString();
            throw null;
        }
        new PrototypeDoKeyCommand(outputStream.toByteArray()).subscribe();
        throw null;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public CompletableFuture getCount() {
        return CompletableFuture.completedFuture(new IntegerCommandResult(new DoKeyError(DoKeyError.DoKeyErrorStatus.NOT_IMPLEMENTED, null, 0)));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public CompletableFuture getDeviceCount() {
        return CompletableFuture.completedFuture(new IntegerCommandResult(new DoKeyError(DoKeyError.DoKeyErrorStatus.NOT_IMPLEMENTED, null, 0)));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public CompletableFuture isConnected() {
        return CompletableFuture.completedFuture(new BooleanCommandResult(new DoKeyError(DoKeyError.DoKeyErrorStatus.NOT_IMPLEMENTED, null, 0)));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public CompletableFuture transmitApdu(CommandAPDU apdu) {
        // APDU transmission reports status FAILED with no response payload alongside the
        // NOT_IMPLEMENTED error, so callers checking either the status or the error see the
        // failure.
        return CompletableFuture.completedFuture(new APDUCommandResult(AbstractCommandResult.CommandStatus.FAILED, null, new DoKeyError(DoKeyError.DoKeyErrorStatus.NOT_IMPLEMENTED, null, 0)));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString() {
        super.toString();
        throw null;
    }
}

package com.obvario.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;


import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handles Bluetooth Low Energy (Bluetooth Smart) communication.
 */
public abstract class BluetoothReader {

    /* =====================================================================
     * Constants
     * ===================================================================== */

    /* Client characteristic configuration descriptor */
    public static final UUID E = UUID
            .fromString("00002902-0000-1000-8000-00805F9B34FB");

    /* =====================================================================
     * Instance fields
     * ===================================================================== */

    public UUID A;
    public UUID B;
    public UUID C;
    /* Retry count of the current operation */
    public int retryCount;
    public boolean notificationsEnabled;
    public int d;
    public boolean e;
    public UUID[][] j;
    public BluetoothGattCharacteristic k;
    /* Characteristic that commands are written to */
    public BluetoothGattCharacteristic commandCharacteristic;
    public BluetoothGattCharacteristic m;
    public BluetoothGattCharacteristic n;
    public BluetoothGattCharacteristic o;
    public OnResponseApduAvailableListener responseApduListener;
    public OnAuthenticationCompleteListener authenticationCompleteListener;
    public OnCardStatusAvailableListener cardStatusAvailableListener;
    public OnCardStatusChangeListener cardStatusChangeListener;
    public OnAtrAvailableListener atrAvailableListener;
    /* Set while an operation is in progress */
    public boolean operationInProgress;
    public boolean b = false;
    public int c = 0;
    public byte[] f = new byte[16];
    public final byte[] g = new byte[16];
    public final byte[] h = new byte[16];
    public final byte[] i = new byte[16];
    public final ConcurrentLinkedQueue x = new ConcurrentLinkedQueue<>();
    /* Queue of pending GATT operations */
    public final ConcurrentLinkedQueue operations = new ConcurrentLinkedQueue<>();
    public final ArrayList notificationCharacteristics = new ArrayList<>();
    public BluetoothGatt gatt;

    /* =====================================================================
     * Shared helper methods
     * ===================================================================== */

    /* XOR checksum over length bytes starting at offset. */
    public static byte checksum(int offset, byte[] data, int length) {
        byte chksum = 0;
        for (int i = 0; i < length; i++) {
            chksum ^= data[offset + i];
        }
        return chksum;
    }

    /* AES/CBC decryption with a zero IV. */
    public static void decrypt(byte[] key, byte[] input,
            int offset, int length, byte[] output)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            ShortBufferException {
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(new byte[16]));
        cipher.doFinal(input, offset, length, output, 0);
    }

    /* AES/CBC encryption with a zero IV; the input is zero-padded to whole blocks. */
    public static byte[] encrypt(byte[] key, byte[] input)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            ShortBufferException {
        int padded = ((input.length + 15) / 16) << 4;
        byte[] paddedInput = new byte[padded];
        byte[] output = new byte[padded];
        System.arraycopy(input, 0, paddedInput, 0, input.length);

        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(new byte[16]));
        cipher.doFinal(paddedInput, 0, padded, output, 0);
        return output;
    }

    /* =====================================================================
     * Operation queue management (Android-specific)
     * ===================================================================== */

    /* Completes the current operation and starts the next one. */
    public final void completeOperation() {
        synchronized (this) {
            operationInProgress = false;
        }
        if (operations.size() > 0) {
            operations.remove();
        }
        retryCount = 0;
        runNextOperation();
    }

    public final void queueWrite(byte[] data) {
        GattOperation op = new GattOperation(data);
        operations.add(op);
        runNextOperation();
    }

    /* Runs the operation at the head of the queue: 0 read, 1 set notification, 2 write. */
    public final void runNextOperation() {
        if (gatt == null) {
            return;
        }

        operations.size();
        GattOperation op = (GattOperation) operations.peek();
        if (op == null) {
            return;
        }

        byte type = op.type;

        if (type == 0) {
            synchronized (this) {
                if (!operationInProgress) {
                    operationInProgress = true;
                    BluetoothGattCharacteristic ch = op.characteristic;
                    if (ch != null) {
                        boolean success = gatt.readCharacteristic(ch);
                        if (!success) {
                            completeOperation();
                        }
                    }
                }
            }
            return;
        }

        if (type == 1) {
            synchronized (this) {
                if (!operationInProgress) {
                    operationInProgress = true;
                    BluetoothGattCharacteristic ch = op.characteristic;
                    if (ch != null) {
                        boolean ok = gatt.setCharacteristicNotification(ch, op.enableNotification);
                        if (!ok) {
                            completeOperation();
                        } else {
                            BluetoothGattDescriptor descriptor = op.characteristic
                                    .getDescriptor(E);
                            if (descriptor == null) {
                                completeOperation();
                                return;
                            }
                            if (op.enableNotification) {
                                descriptor
                                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            } else {
                                descriptor
                                        .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            }
                            gatt.writeDescriptor(descriptor);
                        }
                    }
                }
            }
            return;
        }

        if (type == 2) {
            synchronized (this) {
                if (!operationInProgress) {
                    operationInProgress = true;
                }
            }

            /* Write the next chunk of at most 20 bytes */
            ByteBuffer payload = op.data;
            if (payload != null && payload.remaining() > 0 && gatt != null
                    && commandCharacteristic != null) {
                int bytesToSend = payload.remaining();
                if (bytesToSend <= 20) {
                    bytesToSend = payload.remaining();
                } else {
                    bytesToSend = 20;
                }
                byte[] chunk = new byte[bytesToSend];
                payload.get(chunk, 0, bytesToSend);
                commandCharacteristic.setValue(chunk);
                gatt.writeCharacteristic(commandCharacteristic);
            }
        }
    }

    /**
     * Retries the current Bluetooth GATT operation. The maximum retry count is 5.
     */
    public final void retryOperation() {
        int retries = retryCount;
        if (retries >= 5) {
            completeOperation();
        } else {
            retryCount = retries + 1;
            synchronized (this) {
                operationInProgress = false;
            }
            GattOperation op = (GattOperation) operations.peek();
            if (op == null) {
                return;
            }
            ByteBuffer buffer = op.data;
            if (buffer != null) {
                ((Buffer) buffer).position(0);
            }
            runNextOperation();
        }
    }

    /* =====================================================================
     * Constructors
     * ===================================================================== */

    /**
     * Constructs a reader.
     */
    public BluetoothReader() {
    }

    /**
     * Constructs a reader for the Bluetooth GATT client.
     *
     * @param gatt GATT client
     */
    public BluetoothReader(BluetoothGatt gatt, List services) {
        this.gatt = gatt;
        collectCharacteristics(services);
        c = 0;
    }

    /* =====================================================================
     * Abstract methods
     * ===================================================================== */

    public abstract void b();

    /**
     * Handles an updated characteristic.
     *
     * @param characteristic the characteristic
     */
    public abstract void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

    /**
     * Collects the GATT characteristics used by the reader.
     *
     * @param services the services
     */
    public abstract void collectCharacteristics(List services);

    /**
     * Handles a received response packet.
     *
     * @param response the packet
     * @return true if a complete response has been assembled
     */
    public abstract boolean onResponsePacket(byte[] response);

    /**
     * Authenticates with the master key.
     *
     * @param masterKey the master key
     * @return true if scheduled, false if rejected immediately
     */
    public abstract boolean authenticate(byte[] masterKey);

    /**
     * Handles a card status notification value.
     *
     * @param status the notified value
     */
    public abstract void onCardStatusNotification(byte[] status);

    /**
     * Queues an operation for each collected characteristic.
     *
     * @return true if accepted, false if rejected
     */
    public abstract boolean enableNotifications();

    /**
     * Sends command 0x65.
     *
     * @return true if scheduled, false if rejected immediately
     */
    public abstract boolean getCardStatus();

    /**
     * Sends command 0x62.
     *
     * @return true if scheduled, false if rejected immediately
     */
    public abstract boolean powerOnCard();

    /**
     * Transmits a command APDU.
     *
     * @param command the command APDU
     * @return true if scheduled, false if rejected immediately
     */
    public abstract boolean transmitApdu(byte[] command);

    /* =====================================================================
     * Public interfaces (Android-specific)
     * ===================================================================== */

    /**
     * Interface definition for callbacks to be invoked when enabling
     * notifications is complete.
     */
    public interface OnEnableNotificationCompleteListener {
    }

    /**
     * Interface definition for callbacks to be invoked when the ATR (Answer to
     * Reset) is available.
     */
    public interface OnAtrAvailableListener {
        void onAtrAvailable(BluetoothReader reader, byte[] atr, int errorCode);
    }

    /**
     * Interface definition for callbacks to be invoked when the reader's
     * authentication is complete.
     */
    public interface OnAuthenticationCompleteListener {
        void onAuthenticationComplete(BluetoothReader reader, int errorCode);
    }

    /**
     * Interface definition for callbacks to be invoked when the card power off
     * is complete.
     */
    public interface OnCardPowerOffCompleteListener {
    }

    /**
     * Interface definition for callbacks to be invoked when the status of the
     * card is available.
     */
    public interface OnCardStatusAvailableListener {
        void onCardStatusAvailable(BluetoothReader reader, int cardStatus, int errorCode);
    }

    /**
     * Interface definition for callbacks to be invoked when the status of the
     * card has changed.
     */
    public interface OnCardStatusChangeListener {
        void onCardStatusChange(BluetoothReader reader, int cardStatus);
    }

    /**
     * Interface definition for callbacks to be invoked when the device
     * information of the reader is available.
     */
    public interface OnDeviceInfoAvailableListener {
    }

    /**
     * Interface definition for callbacks to be invoked when the escape
     * response is available.
     */
    public interface OnEscapeResponseAvailableListener {
    }

    /**
     * Interface definition for callbacks to be invoked when the response APDU
     * is available.
     */
    public interface OnResponseApduAvailableListener {
        void onResponseApduAvailable(BluetoothReader reader, byte[] response, int errorCode);
    }
}

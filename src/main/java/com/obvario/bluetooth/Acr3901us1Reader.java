/*
 * Frames commands for a Bluetooth card reader, sends them through the shared GATT operation queue,
 * and turns the 20-byte response packets back into whole frames that go to the listeners.
 * buildFrame creates each command; once a secure channel exists, the frame is encrypted with the
 * session key and wrapped in a 0x72 frame before queueWrite. onResponsePacket keeps
 * packetsExpected, lastPacketLength and responseBuffer between calls. When a frame is complete, it
 * runs the authentication state machine and then dispatches the frame by command byte.
 * authenticate must be accepted before the session key exists, and the 0x70, 0x71 exchange sets
 * authenticationState, cardChallenge and hostChallenge.
 */
package com.obvario.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reader implementation for the ACR3901U-S1.
 */
public class Acr3901us1Reader extends BluetoothReader {

    /* The UUID table. */
    public static final UUID Q = UUID.fromString("AE44180A-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID R = UUID.fromString("AE442A24-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID S = UUID.fromString("AE442A25-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID T = UUID.fromString("AE442A26-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID U = UUID.fromString("AE442A29-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID V = UUID.fromString("AE44180F-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID W = UUID.fromString("AE442A19-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID X = UUID.fromString("AE448001-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID Y = UUID.fromString("AE448002-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID Z = UUID.fromString("AE448003-6E87-DF33-ADB8-51DFD29BE725");
    public static final UUID a0 = UUID.fromString("AE448004-6E87-DF33-ADB8-51DFD29BE725");

    /**
     * Groups the UUIDs by service in the same way collectCharacteristics looks them up: Q with R
     * to U, V with W, and X with Y to a0.
     */
    public static final UUID[][] b0 = {
            { Q, R, S, T, U },
            { V, W },
            { X, Y, Z, a0 },
    };

    /* Card status notification values */
    public static final byte[] c0 = { (byte) 0x50, (byte) 0x02 };
    public static final byte[] d0 = { (byte) 0x50, (byte) 0x03 };
    public static final byte[] e0 = { (byte) 0x50, (byte) 0x04 };

    /* The authentication states */
    public static final class a_2 {

        protected a_2() {
        }

        /**
         * Holds the same three codes that authenticationState takes.
         */
        public static final int[] a = { 1, 2, 3 };
    }

    /* Set while the read queued by u() is pending */
    public boolean statusReadPending;
    /* Set while the card status is 0x50 0x04; blocks APDU transmission */
    public boolean apduBlocked;
    /* Buffer for the response being reassembled */
    public ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
    /* Number of packets still expected */
    public int packetsExpected;
    /* Expected length of the last packet */
    public int lastPacketLength;
    /* The master key */
    public byte[] masterKey = new byte[16];
    /* The session key for secure channel */
    public byte[] sessionKey = new byte[16];
    /* The current authentication state: 1 idle, 2 waiting for challenge, 3 waiting for verification */
    public int authenticationState;
    /* Indicate the secure channel is established or not */
    public boolean secureChannelEstablished;
    /* The card challenge */
    public byte[] cardChallenge = new byte[16];
    /* The host challenge */
    public byte[] hostChallenge = new byte[16];

    /* Builds a frame: command, 16-bit little-endian length, data, XOR checksum. */
    public static byte[] buildFrame(byte cmd, byte[] data) {
        // A frame is the command byte, two length bytes and a checksum, so an empty frame is 4
        // bytes. The length field counts the data plus the checksum. For example, 5 data bytes
        // give a length of 6 (bytes 06 00) and a 9-byte frame. Null or empty data gives a 4-byte
        // frame with length 1.
        int msgLen = 4;
        int payload;

        if (data != null && data.length > 0) {
            payload = data.length + 1;
            msgLen = 4 + data.length;
        } else {
            payload = 1;
        }

        byte[] frame = new byte[msgLen];
        frame[0] = cmd;
        frame[1] = (byte)(payload & 0xFF);
        frame[2] = (byte)((payload >> 8) & 0xFF);

        if (data != null && data.length > 0) {
            System.arraycopy(data, 0, frame, 3, data.length);
        }

        // The checksum XORs every byte before it, so the XOR of the whole frame is zero.
        frame[msgLen - 1] = BluetoothReader.checksum(0, frame, msgLen - 1);
        return frame;
    }

    public static boolean hasValidChecksum(byte[] frame) {
        // A frame shorter than 4 bytes cannot hold the header and the checksum.
        if (frame == null || frame.length < 4) {
            return false;
        }
        byte chksum = BluetoothReader.checksum(0, frame, frame.length - 1);
        return chksum == frame[frame.length - 1];
    }

    @Override
    public final void b() {
        if (!b) {
            operations.size();
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();
        // Clearing this flag lets u() queue another read.
        if (statusReadPending) {
            statusReadPending = false;
        }
        if (uuid != null && value != null && value.length > 0) {
            uuid.compareTo(W);
        }
    }

    /* =====================================================================
     * Initialization
     * ===================================================================== */

    @Override
    public final void collectCharacteristics(List services) {
        if (gatt == null) {
            return;
        }

        // Each service is looked up on gatt by UUID. If a service is missing, the fields it would
        // fill keep their current values.
        BluetoothGattService commandService = gatt.getService(X);
        if (commandService != null) {
            commandCharacteristic = commandService.getCharacteristic(Z);
            m = commandService.getCharacteristic(Y);
            n = commandService.getCharacteristic(a0);
            C = Y;
        }

        BluetoothGattService statusService = gatt.getService(V);
        if (statusService != null) {
            k = statusService.getCharacteristic(W);
            A = W;
        }

        BluetoothGattService cardService = gatt.getService(Q);
        if (cardService != null) {
            cardService.getCharacteristic(R);
            cardService.getCharacteristic(S);
            cardService.getCharacteristic(T);
            // Of this service's characteristics, only U is kept.
            o = cardService.getCharacteristic(U);
        }

        /* Collect the characteristics once */
        if (notificationCharacteristics != null && notificationCharacteristics.size() == 0) {
            if (k != null) notificationCharacteristics.add(k);
            if (m != null) notificationCharacteristics.add(m);
            if (n != null) notificationCharacteristics.add(n);
        }
    }

    /* =====================================================================
     * Response reassembly and dispatch
     * ===================================================================== */

    @Override
    public final boolean onResponsePacket(byte[] payload) {
        boolean complete = false;

        // The first packet carries the header. Its little-endian length plus 3 gives the total
        // frame size, which is split into 20-byte packets. For example, a length of 40 gives a
        // total of 43, so lastPacketLength is 3 and packetsExpected is 3. A length of 37 gives a
        // total of 40, so lastPacketLength is 20 and packetsExpected is 2.
        if (packetsExpected == 0) {
            // At least 3 bytes are needed to read the command and the length.
            if (payload.length <= 2) {
                return false;
            }

            int payloadLen = (payload[1] & 0xff) | ((payload[2] & 0xff) << 8);
            int totalLen = payloadLen + 3; // length field excludes the 3-byte header

            lastPacketLength = totalLen % 20;
            if (lastPacketLength == 0) {
                lastPacketLength = 20;
            }
            packetsExpected = totalLen / 20;
            if (lastPacketLength != 20) {
                packetsExpected += 1;
            }

            // Any partly assembled earlier response is discarded.
            responseBuffer.reset();
            try {
                responseBuffer.write(payload);
            } catch (IOException e) {
            }

            // This packet is already counted, so a one-packet response is complete now.
            if (packetsExpected == 1) {
                packetsExpected = 0;
                complete = true;
            } else if (packetsExpected > 1) {
                packetsExpected -= 1;
            }
        } else if (packetsExpected == 1) {
            packetsExpected = 0;
            // The final packet must have exactly the expected length. Otherwise the counter is
            // already zero, the response is dropped, and the next packet is read as a new header.
            if (payload.length == lastPacketLength) {
                try {
                    responseBuffer.write(payload);
                } catch (IOException e) {
                }
                complete = true;
            }
        } else if (packetsExpected > 1) {
            // A short middle packet abandons the response, and the next packet starts a new one.
            if (payload.length == 20) {
                packetsExpected -= 1;
                try {
                    responseBuffer.write(payload);
                } catch (IOException e) {
                }
            } else {
                packetsExpected = 0;
            }
        }

        if (complete) {
            // Finishing the write at the head of the queue starts the next queued operation before
            // this response is handled. Any frame queued below, such as 0x71, therefore goes
            // behind writes that are already waiting.
            completeOperation();
            byte[] response = responseBuffer.toByteArray();

            /* --- Authentication state handling --- */
            if (authenticationState != 1) {
                SecureRandom rng = new SecureRandom();
                byte[] challenges = new byte[32];
                byte[] challengeResponse = new byte[32];
                byte[] returnedChallenge = new byte[16];

                switch (authenticationState) {
                case 2: {
                    // The card challenge frame is at least 20 bytes: a 3-byte header, 16 encrypted
                    // challenge bytes and a checksum. The 32-byte block sent back as 0x71 is the
                    // new host challenge followed by the card challenge, transformed with the
                    // master key. Any other reply resets the state to 1 and reports error 8.
                    if (hasValidChecksum(response) && response.length >= 20 && response[0] == 0x20) {
                        try {
                            BluetoothReader.decrypt(masterKey, response, 3, 16, cardChallenge);
                        } catch (GeneralSecurityException ignored) {
                        }
                        rng.nextBytes(hostChallenge);
                        System.arraycopy(hostChallenge, 0, challenges, 0, hostChallenge.length);
                        System.arraycopy(cardChallenge, 0, challenges, hostChallenge.length, cardChallenge.length);
                        try {
                            BluetoothReader.decrypt(masterKey, challenges, 0, 32, challengeResponse);
                        } catch (GeneralSecurityException ignored) {
                        }
                        authenticationState = 3;
                        queueWrite(buildFrame((byte) 0x71, challengeResponse));
                        break;
                    }
                    authenticationState = 1;
                    OnAuthenticationCompleteListener authListener = this.authenticationCompleteListener;
                    if (authListener != null) {
                        authListener.onAuthenticationComplete(this, 8);
                    }
                    break;
                }

                case 3: {
                    boolean authSuccess = false;
                    // The card must return the host challenge in a 0x21 frame. On a match, the
                    // session key becomes the first 8 bytes of the card challenge followed by the
                    // first 8 bytes of the host challenge. The state returns to 1 on both success
                    // (0) and failure (8).
                    if (hasValidChecksum(response) && response.length >= 20 && response[0] == 0x21) {
                        try {
                            BluetoothReader.decrypt(masterKey, response, 3, 16, returnedChallenge);
                        } catch (GeneralSecurityException ignored) {
                        }
                        if (Arrays.equals(returnedChallenge, hostChallenge)) {
                            System.arraycopy(cardChallenge, 0, sessionKey, 0, 8);
                            System.arraycopy(hostChallenge, 0, sessionKey, 8, 8);
                            secureChannelEstablished = true;
                            authSuccess = true;
                        }
                    }
                    authenticationState = 1;
                    OnAuthenticationCompleteListener authListener = this.authenticationCompleteListener;
                    if (authListener != null) {
                        authListener.onAuthenticationComplete(this, authSuccess ? 0 : 8);
                    }
                    break;
                }

                default:
                    break;
                }
            }

            /* --- Response dispatch --- */
            if (hasValidChecksum(response)) {
                /* Secure channel frames carry an encrypted inner frame */
                if (response[0] == 0x22) {
                    // A 0x22 frame is ignored until authentication has produced a session key.
                    if (!secureChannelEstablished) {
                        return complete;
                    }
                    // encLen leaves out the 3-byte header and the checksum. The decrypted inner
                    // frame's own length plus 3 cuts off the zero padding that encrypt added. For
                    // example, a 20-byte outer frame decrypts 16 bytes, and an inner length of 6
                    // keeps 9 of them.
                    int encLen = response.length - 4;
                    byte[] encBuffer = new byte[encLen];
                    try {
                        BluetoothReader.decrypt(sessionKey, response, 3, encLen, encBuffer);
                    } catch (GeneralSecurityException ignored) {
                    }
                    int inner = ((encBuffer[1] & 0xff) | ((encBuffer[2] & 0xff) << 8)) + 3;
                    if (inner < encLen) {
                        encLen = inner;
                    }
                    response = new byte[encLen];
                    System.arraycopy(encBuffer, 0, response, 0, encLen);
                }

                /* Strip header and checksum */
                byte cmd = (byte)(response[0] & 0x7F);
                // Subtracting 4 removes the 3-byte header and the checksum. A frame with no data
                // leaves data null.
                int dataLen = response.length - 4;
                byte[] data = null;
                if (dataLen != 0) {
                    data = new byte[dataLen];
                    System.arraycopy(response, 3, data, 0, dataLen);
                }

                boolean isError = (response[0] & 0x80) != 0;
                int errorCode = (isError && dataLen > 0) ? (data[0] & 0xff) : 0;

                // Only 0x11, 0x12 and 0x14 reach a listener. Error responses pass null instead of
                // data.
                if (cmd == 0x11) {
                    OnAtrAvailableListener atrListener = this.atrAvailableListener;
                    if (atrListener != null) {
                        atrListener.onAtrAvailable(this, isError ? null : data, errorCode);
                    }
                } else if (cmd == 0x12) {
                    OnResponseApduAvailableListener responseApduListener = this.responseApduListener;
                    if (responseApduListener != null) {
                        responseApduListener.onResponseApduAvailable(this, isError ? null : data, errorCode);
                    }
                } else if (cmd == 0x14) {
                    OnCardStatusAvailableListener cardStatusListener = this.cardStatusAvailableListener;
                    if (cardStatusListener != null) {
                        // The status is 0 when the response is an error or has no data.
                        int status = (!isError && dataLen > 0) ? (data[0] & 0xff) : 0;
                        cardStatusListener.onCardStatusAvailable(this, status, errorCode);
                    }
                }
            }
        }

        return complete;
    }

    /* =====================================================================
     * Authentication
     * ===================================================================== */

    @Override
    public final boolean authenticate(byte[] masterKey) {
        // The key length is checked before b, so a wrong-sized key throws even when the call would
        // otherwise return false.
        if (masterKey.length != 16) {
            throw new IllegalArgumentException(
                    "The master key length is not equal to 16.");
        }

        // Returning here changes no state.
        if (!b) {
            return false;
        }

        /* Copy master key to local buffer */
        System.arraycopy(masterKey, 0, this.masterKey, 0, masterKey.length);

        /* Start the authentication with command 0x70 */
        authenticationState = 2;
        // authenticationState is set to 2 before the frame is queued, so the reply is handled by
        // case 2. The frame is 4 bytes: 70 01 00 and the checksum.
        byte[] command = buildFrame((byte) 0x70, null);
        queueWrite(command);

        return true;
    }

    @Override
    public final void onCardStatusNotification(byte[] value) {
        // The value must match one of the three arrays exactly, and any other value is ignored. c0
        // reports 1 and d0 reports 2, and both unblock APDUs. e0 reports 255 and blocks
        // transmitApdu until c0, d0 or clearOperations clears the flag.
        if (value == null || value.length <= 0) {
            return;
        }
        boolean on = Arrays.equals(c0, value);

        if (on) {
            apduBlocked = false;
            OnCardStatusChangeListener statusListener = cardStatusChangeListener;
            if (statusListener != null) {
                statusListener.onCardStatusChange(this, 1);
                return;
            }
        } else if (Arrays.equals(d0, value)) {
            apduBlocked = false;
            OnCardStatusChangeListener statusListener = cardStatusChangeListener;
            if (statusListener != null) {
                statusListener.onCardStatusChange(this, 2);
                return;
            }
        } else if (Arrays.equals(e0, value)) {
            apduBlocked = true;
            OnCardStatusChangeListener statusListener = cardStatusChangeListener;
            if (statusListener != null) {
                statusListener.onCardStatusChange(this, 255);
            }
        }
    }

    @Override
    public final boolean enableNotifications() {
        // The flag is set before b is checked, so every call after the first returns true, even if
        // the first call returned false.
        if (notificationsEnabled) {
            return true;
        }
        notificationsEnabled = true;

        if (b) {
            return false;
        }

        // Anything still queued is dropped before one operation per collected characteristic is
        // queued. Only the first operation is started here.
        clearOperations();
        c = 0;

        if (gatt != null) {
            int count = 0;
            for (Object characteristic : notificationCharacteristics) {
                GattOperation op = new GattOperation((BluetoothGattCharacteristic) characteristic);
                operations.add(op);
                count++;
            }
            runNextOperation();
            // After the loop, count always equals the list size, so the method returns true
            // whenever gatt is non-null.
            if (count == notificationCharacteristics.size()) {
                return true;
            }
        }
        return false;
    }

    /* =====================================================================
     * Commands
     * ===================================================================== */

    /* Sends command 0x62, wrapped in a 0x72 frame over the secure channel. */
    @Override
    public final boolean powerOnCard() {
        // True only means the frame was queued. Encryption pads the 4-byte frame to 16 bytes, so
        // the 0x72 frame is 20 bytes and fits in one packet.
        if (!b) {
            return false;
        }

        byte[] cmd = buildFrame((byte) 0x62, null);

        if (secureChannelEstablished) {
            byte[] encData;
            try {
                encData = BluetoothReader.encrypt(sessionKey, cmd);
            } catch (GeneralSecurityException e) {
                return false;
            }
            cmd = buildFrame((byte) 0x72, encData);
        }

        queueWrite(cmd);
        return true;
    }

    /* Sends command 0x65, wrapped in a 0x72 frame over the secure channel. */
    @Override
    public final boolean getCardStatus() {
        // The same framing as powerOnCard: 4 bytes in plain form, or a 20-byte 0x72 frame when a
        // secure channel exists.
        if (!b) {
            return false;
        }

        byte[] cmd = buildFrame((byte) 0x65, null);

        if (secureChannelEstablished) {
            byte[] encData;
            try {
                encData = BluetoothReader.encrypt(sessionKey, cmd);
            } catch (GeneralSecurityException e) {
                return false;
            }
            cmd = buildFrame((byte) 0x72, encData);
        }

        queueWrite(cmd);
        return true;
    }

    /* =====================================================================
     * APDU
     * ===================================================================== */

    @Override
    public final boolean transmitApdu(byte[] cApdu) {
        // apduBlocked is checked before the argument checks, so a blocked reader returns false
        // even for a null APDU.
        if (apduBlocked) {
            return false;
        }
        if (cApdu == null) {
            throw new IllegalArgumentException("The APDU is null.");
        }
        if (cApdu.length == 0) {
            throw new IllegalArgumentException(
                    "The APDU length is equal to zero.");
        }
        if (!b) {
            return false;
        }

        // For example, a 5-byte APDU gives a 9-byte frame, which encrypts to 16 bytes and then
        // becomes a 20-byte 0x72 frame. Larger frames are written in 20-byte chunks by
        // runNextOperation.
        byte[] command = buildFrame((byte) 0x6F, cApdu);

        if (secureChannelEstablished) {
            byte[] encData;
            try {
                encData = BluetoothReader.encrypt(sessionKey, command);
            } catch (GeneralSecurityException e) {
                return false;
            }
            command = buildFrame((byte) 0x72, encData);
        }

        queueWrite(command);
        return true;
    }

    public final void clearOperations() {
        synchronized (this) {
            // The in-progress flag is cleared under the same lock that runNextOperation uses, so
            // the next queued operation can start.
            operationInProgress = false;
        }
        ConcurrentLinkedQueue queue = operations;
        if (queue != null) {
            queue.clear();
        }
        statusReadPending = false;
        apduBlocked = false;
    }

    public final void u() {
        // Only one read of o is queued until onCharacteristicChanged or clearOperations clears the
        // flag. The flag is set before the gatt check, so it stays set when gatt is null.
        if (statusReadPending) {
            return;
        }
        statusReadPending = true;

        if (gatt == null) {
            return;
        }

        b = false;

        /* Queue an operation of type 0 for the characteristic of U */
        BluetoothGattCharacteristic ch = o;
        if (ch != null) {
            GattOperation op = new GattOperation();
            // runNextOperation treats type 0 as a characteristic read.
            op.type = 0;
            op.characteristic = ch;
            operations.add(op);
            runNextOperation();
        }
    }

    /* =====================================================================
     * Constructors
     * ===================================================================== */

    /**
     * Constructs a reader for the Bluetooth GATT client.
     *
     * @param gatt the GATT client.
     */
    public Acr3901us1Reader(BluetoothGatt gatt, List services) {
        // The base constructor calls collectCharacteristics before this class's field initializers
        // run. This works because that method touches only inherited fields.
        super(gatt, services);
    }

    /**
     * Constructs a reader.
     */
    public Acr3901us1Reader() {
    }

    /* =====================================================================
     * Listener interfaces
     * ===================================================================== */

    /**
     * Interface definition for callbacks to be invoked when the battery status
     * of the reader is available.
     */
    public interface OnBatteryStatusAvailableListener {
    }

    /**
     * Interface definition for callbacks to be invoked when the battery status
     * of the reader has changed.
     */
    public interface OnBatteryStatusChangeListener {
    }
}

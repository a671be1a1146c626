package com.obvario.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handshake and session data live in fields inherited from BluetoothReader (closed, pendingCount,
 * cipherBufferA/B/C, cryptoBuffer, the two queues); the public fields below only track chunk
 * reassembly and APDU chunking, set by transmitApdu and advanced by handleResponsePacket.
 */
public class Acr1255uj1Reader extends BluetoothReader {

    /*
     * Device Information Service.
     */
    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    /**
     * Standard Bluetooth SIG characteristic UUIDs on the base UUID; of these only the
     * manufacturer-name characteristic is kept by discoverCharacteristics, as
     * versionCharacteristic.
     */
    public static final UUID SYSTEM_ID_CHARACTERISTIC = UUID.fromString("00002A23-0000-1000-8000-00805F9B34FB");
    public static final UUID MODEL_NUMBER_CHARACTERISTIC = UUID.fromString("00002A24-0000-1000-8000-00805F9B34FB");
    public static final UUID SERIAL_NUMBER_CHARACTERISTIC = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB");
    public static final UUID FIRMWARE_REVISION_CHARACTERISTIC = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    public static final UUID HARDWARE_REVISION_CHARACTERISTIC = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    public static final UUID MANUFACTURER_NAME_CHARACTERISTIC = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");

    /*
     * Battery Service.
     */
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    /**
     * Used as responseUuid and, once discovered, stored as statusCharacteristic.
     */
    public static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");

    /*
     * Vendor service.
     */
    public static final UUID VENDOR_SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    /**
     * discoverCharacteristics stores this FFF1 characteristic in commandCharacteristic.
     */
    public static final UUID VENDOR_NOTIFY_CHARACTERISTIC = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    /**
     * Stored in notifyCharacteristic and used as notifyUuid, so it is one of the two
     * characteristics added to an empty characteristics list for initialization.
     */
    public static final UUID VENDOR_WRITE_CHARACTERISTIC = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    /**
     * Each row starts with a service UUID followed by the characteristic UUIDs the reader expects
     * in it; both constructors hand this table to the base class as knownUuids.
     */
    public static final UUID[][] SUPPORTED_SERVICE_UUIDS = {
            {
                    DEVICE_INFO_SERVICE,
                    SYSTEM_ID_CHARACTERISTIC,
                    MODEL_NUMBER_CHARACTERISTIC,
                    SERIAL_NUMBER_CHARACTERISTIC,
                    FIRMWARE_REVISION_CHARACTERISTIC,
                    HARDWARE_REVISION_CHARACTERISTIC,
                    MANUFACTURER_NAME_CHARACTERISTIC
            }, {
            BATTERY_SERVICE,
            BATTERY_LEVEL_CHARACTERISTIC
    }, {
            VENDOR_SERVICE,
            VENDOR_WRITE_CHARACTERISTIC,
            VENDOR_NOTIFY_CHARACTERISTIC
    }
    };

    /*
     * APDU transfer states.
     */
    public enum State {
        /**
         * Resting state: a 0x6F reply that arrives here matches no case in handleResponsePacket,
         * so no result is reported.
         */
        SCR_IDLE,
        /* More command chunks remain to be sent. */
        SCR_POWER_ON,
        /* The whole command has been sent; response chunks are being collected. */
        SCR_POWER_OFF
    }

    public interface OnBatteryLevelAvailableListener {

    }

    public interface OnBatteryLevelChangeListener {

    }

    /**
     * Escape payload that opens the authentication handshake; the device answers with an 0xE1
     * response whose byte 3 is 0x45.
     */
    public final static byte[] START_AUTH_COMMAND = {
            (byte) 0xE0, 0x00, 0x00, 0x45, 0x00
    };
    /**
     * Five-byte header of the second handshake step; handleResponsePacket appends a 32-byte block
     * after it, and the device answers with 0x46 in byte 3.
     */
    public final static byte[] FINISH_AUTH_COMMAND = {
            (byte) 0xE0, 0x00, 0x00, 0x46, 0x00
    };

    /**
     * Collects the notification chunks of one outer frame; reset whenever the first chunk of a new
     * frame arrives.
     */
    public final ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    /**
     * Chunks still expected for the frame in receiveBuffer; zero means the next packet is read as
     * the start of a new frame.
     */
    public int remainingFrames;
    /**
     * Required size of the final chunk, 1 to 20 bytes, derived from the frame's length field.
     */
    public int lastFrameLength;
    /**
     * Progress of the APDU transfer started by transmitApdu; only the 0x6F branch of
     * handleResponsePacket reads it.
     */
    public State state = State.SCR_IDLE;
    /**
     * Concatenates the payloads of successive 0x6F replies until the device marks the last one;
     * cleared by transmitApdu.
     */
    public final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
    /**
     * APDU bytes not yet sent; each sent chunk subtracts its size, at most 256.
     */
    public int remainingLength;
    /**
     * Index in pendingApdu of the next byte to send.
     */
    public int apduOffset;
    /**
     * A clone of the caller's APDU, so later changes to the caller's array do not alter chunks
     * still to be sent.
     */
    public byte[] pendingApdu;
    /**
     * Byte-sized sequence counter written to byte 4 of every inner frame; it wraps from 0xFF to
     * 0x00, which is why reset sets it to 0xFF before the first increment.
     */
    public byte sequenceNumber2;

    public Acr1255uj1Reader() {
        super();

        this.knownUuids = SUPPORTED_SERVICE_UUIDS;
        this.responseUuid = BATTERY_LEVEL_CHARACTERISTIC;
        this.notifyUuid = VENDOR_WRITE_CHARACTERISTIC;

        // Sets sequenceNumber2 so the first command is numbered 0x00 and empties any queued
        // operations.
        reset();
    }

    /**
     * Takes an open GATT connection and the list of characteristics that initialize will queue;
     * discoverCharacteristics fills that list when it is empty.
     */
    public Acr1255uj1Reader(final BluetoothGatt gatt, final List<BluetoothGattCharacteristic> characteristics) {
        super(gatt, characteristics);

        this.knownUuids = SUPPORTED_SERVICE_UUIDS;
        this.responseUuid = BATTERY_LEVEL_CHARACTERISTIC;
        this.notifyUuid = VENDOR_WRITE_CHARACTERISTIC;

        reset();
    }

    /**
     * Builds the inner frame: command, big-endian payload length, a zero byte, sequence (ext),
     * extension, checksum, then the payload. A 256-byte chunk gives length bytes 0x01 0x00 and a
     * 263-byte frame; with null data or zero length the frame is only the seven header bytes,
     * though bytes 1 and 2 still carry the length argument.
     */
    public static byte[] buildFrame(byte command, byte ext, byte extension, byte[] data, final int offset, final int length) {
        byte[] buffer = new byte[(data != null && length > 0 ? 7 + length : 7)];

        buffer[0] = command;
        buffer[1] = (byte) (length >> 8);
        buffer[2] = (byte) length;
        buffer[3] = 0x00;
        buffer[4] = ext;
        buffer[5] = extension;

        // The payload checksum is XORed into the header checksum so one byte covers both;
        // handleResponsePacket checks replies the same way.
        buffer[6] = xorChecksum(0x00, buffer, 6);
        if (data != null && length > 0) {
            buffer[6] ^= xorChecksum(offset, data, length);
            System.arraycopy(data, offset, buffer, 7, length);
        }

        return buffer;
    }

    /**
     * AES-CBC with a zero IV and no padding, so data must be a multiple of 16 bytes or doFinal
     * throws IllegalBlockSizeException, and key must be a valid AES key length; used both to read
     * encrypted replies and, in the handshake, to transform the outgoing 32-byte block.
     */
    public static byte[] decryptAes(final byte[] key, final byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[16]));

        return cipher.doFinal(data);
    }

    @Override
    public final void onReady() {
        if (!ready && operationQueue.size() == 0) {
            ;
        }
    }

    @Override
    public final void onCharacteristicChanged(final BluetoothGattCharacteristic characteristic) {
        final UUID uuid = characteristic.getUuid();
        final byte[] value = characteristic.getValue();

        // Notifications without a UUID or with an empty value are ignored.
        if (uuid == null || value == null || value.length <= 0) {
            return;
        }

        if (uuid.compareTo(BATTERY_LEVEL_CHARACTERISTIC) == 0) {
        } else if (uuid.compareTo(SYSTEM_ID_CHARACTERISTIC) == 0) {
        } else {
            try {
                final String v = new String(value, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
            }
            if (uuid.compareTo(SYSTEM_ID_CHARACTERISTIC) == 0) {
            } else if (uuid.compareTo(MODEL_NUMBER_CHARACTERISTIC) == 0) {
            } else if (uuid.compareTo(SERIAL_NUMBER_CHARACTERISTIC) == 0) {
            } else if (uuid.compareTo(FIRMWARE_REVISION_CHARACTERISTIC) == 0) {
            } else if (uuid.compareTo(HARDWARE_REVISION_CHARACTERISTIC) == 0) {
            } else if (uuid.compareTo(MANUFACTURER_NAME_CHARACTERISTIC) == 0) {
            }
        }
    }

    /**
     * Looks up each known service through gatt and records the characteristics the reader works
     * with in base-class fields; with no gatt nothing is recorded.
     */
    @Override
    public void discoverCharacteristics(final List<BluetoothGattService> services) {
        if (gatt != null) {
            BluetoothGattService gattService = gatt.getService(VENDOR_SERVICE);
            if (gattService != null) {
                commandCharacteristic = gattService.getCharacteristic(VENDOR_NOTIFY_CHARACTERISTIC);

                notifyCharacteristic = gattService.getCharacteristic(VENDOR_WRITE_CHARACTERISTIC);

                this.notifyUuid = VENDOR_WRITE_CHARACTERISTIC;
            }

            gattService = gatt.getService(BATTERY_SERVICE);
            if (gattService != null) {
                statusCharacteristic = gattService.getCharacteristic(BATTERY_LEVEL_CHARACTERISTIC);
                this.responseUuid = BATTERY_LEVEL_CHARACTERISTIC;
            }

            gattService = gatt.getService(DEVICE_INFO_SERVICE);
            if (gattService != null) {
                // Of these lookups only the manufacturer-name characteristic is kept, in
                // versionCharacteristic.
                gattService.getCharacteristic(SYSTEM_ID_CHARACTERISTIC);
                gattService.getCharacteristic(MODEL_NUMBER_CHARACTERISTIC);
                gattService.getCharacteristic(SERIAL_NUMBER_CHARACTERISTIC);
                gattService.getCharacteristic(FIRMWARE_REVISION_CHARACTERISTIC);
                gattService.getCharacteristic(HARDWARE_REVISION_CHARACTERISTIC);
                versionCharacteristic = gattService.getCharacteristic(MANUFACTURER_NAME_CHARACTERISTIC);
            }

            // Only an empty, non-null list is filled, so a caller-supplied list with entries is
            // left as given; initialize later queues one GattOperation per entry, here the
            // battery-level and FFF2 characteristics when found.
            if (characteristics != null && characteristics.size() == 0) {
                if (statusCharacteristic != null) {
                    characteristics.add(statusCharacteristic);
                }
                if (notifyCharacteristic != null) {
                    characteristics.add(notifyCharacteristic);
                }
            }
        }
    }

    /**
     * Called with each notification chunk; returns true only when a whole outer frame has been
     * assembled, even if it then fails a checksum or decryption. The do-while(false) lets every
     * failed check break out to the single return.
     */
    @Override
    public final boolean handleResponsePacket(final byte[] packet) {
        boolean processed = false;

        do {
            if (packet == null || packet.length == 0) {
                break;
            }

            ByteArrayOutputStream stream = receiveBuffer;

            // First chunk of a frame: bytes 1 and 2 give the payload length, and the frame size
            // adds the 0x05 marker, the two length bytes, the checksum and the trailer.
            if (remainingFrames == 0) {
                // Too short to hold the length bytes; nothing is stored.
                if (packet.length <= 2) {
                    break;
                }

                // For a payload length of 32, length is 37, so lastFrameLength is 17 and
                // remainingFrames becomes 2: this chunk plus one 17-byte chunk. A payload of 15
                // gives exactly 20 bytes and a single chunk.
                final int length = 1 + 2 /* Header. */ + (((0xFF & packet[1]) << 8) | (0xFF & packet[2])) + 2 /* Footer. */;
                lastFrameLength = (length % 20);
                if (lastFrameLength == 0) {
                    lastFrameLength = 20;
                }

                remainingFrames = (length / 20);
                if (lastFrameLength != 20) {
                    ++remainingFrames;
                }

                stream.reset();

                try {
                    stream.write(packet);
                } catch (IOException e) {
                }

                // A frame that fits in one chunk is complete now; otherwise the count drops by the
                // chunk just stored and the method waits for more.
                if (remainingFrames == 1) {
                    remainingFrames = 0;
                } else if (remainingFrames > 1) {
                    --remainingFrames;

                    break;
                } else {
                    break;
                }
            } else if (remainingFrames == 1) {
                remainingFrames = 0;

                if (packet.length != lastFrameLength) {
                    break;
                }

                try {
                    stream.write(packet);
                } catch (IOException e) {
                }
            } else if (remainingFrames > 1) {
                // Middle chunks must be full 20-byte packets; any other size drops the frame.
                if (packet.length != 20) {
                    remainingFrames = 0;

                    break;
                }

                --remainingFrames;

                try {
                    stream.write(packet);
                } catch (IOException e) {
                }

                break;
            } else {
                break;
            }

            // Reached only once the last chunk of a frame has been stored.
            finishOperation();

            // A complete message has been received from here on.
            processed = true;

            byte[] buffer = receiveBuffer.toByteArray();

            // More than the five framing bytes are required, and the checksum of bytes 1 through
            // length-3 must equal the byte before the 0x0A trailer, where sendFrame places its
            // checksum.
            if (buffer == null || buffer.length <= 5 || xorChecksum(1, buffer, (buffer.length - 3)) != buffer[(buffer.length - 2)]) {
                break;
            }

            byte[] data;

            // Once the handshake has set closed, the inner frame arrives encrypted with the
            // session key cipherBufferC; otherwise it is used as received.
            if (this.closed) {
                byte[] temp = new byte[(buffer.length - 5)];

                // Drops the marker and two length bytes at the front and the checksum and trailer
                // at the end.
                System.arraycopy(buffer, 1 + 2, temp, 0, temp.length);

                try {
                    data = decryptAes(this.cipherBufferC, temp);
                } catch (final GeneralSecurityException e) {
                    e.printStackTrace();

                    break;
                }
            } else {
                byte[] temp = new byte[(buffer.length - 5)];

                System.arraycopy(buffer, 1 + 2, temp, 0, temp.length);

                data = temp;
            }

            // An inner frame needs its seven header bytes: command, two length bytes, zero byte,
            // sequence, extension and checksum.
            if (data == null || data.length < 7) {
                break;
            }

            byte command = data[0];

            // Big-endian declared payload length; it can differ from the bytes actually present,
            // which later steps clamp or check.
            final int length = ((0xFF & data[2]) | ((0xFF & data[1]) << 8));
            final byte extension = data[5];

            // Card status derived from notification commands: for 0x81, extensions 0, 1 and 2 give
            // 3, 2 and 1; for 0x50, extensions 2 and 3 give 1 and 2; 0x52 gives 0xFF; anything
            // else leaves 0.
            int status = 0x0000;

            switch (command) {
                case (byte) 0x81:
                    switch (extension) {
                        case 0x00:
                            status = 3;
                            break;

                        case 0x01:
                            status = 2;
                            break;

                        case 0x02:
                            status = 1;
                            break;

                        default:
                            break;
                    }
                    break;

                case (byte) 0x50:
                    switch (extension) {
                        case 0x02:
                            status = 1;
                            break;

                        case 0x03:
                            status = 2;
                            break;

                        default:
                            break;
                    }
                    break;

                case (byte) 0x52:
                    status = 0xFF;
                    break;

                default:
                    break;
            }

            // 0x50 and 0x52 are card-status notifications and skip sequence matching; every other
            // command, including 0x81, is checked and matched against notificationQueue.
            if (!(command == (byte) 0x50 || command == (byte) 0x52)) {
                if (data.length < 7) {
                    break;
                }

                // The checksum covers at most the bytes actually present, so a declared length of
                // 300 with 20 bytes after the header checks only those 20.
                final int dataLength = (length > data.length - 7 ? data.length - 7 : length);

                final byte headerChecksum = xorChecksum(0, data, 6);
                // Same rule as buildFrame: header checksum XOR payload checksum, compared with
                // byte 6.
                final byte csum = dataLength > 0 ? (byte) (xorChecksum(7, data, dataLength) ^ headerChecksum) : headerChecksum;

                if (csum != data[6]) {
                    break;
                }

                // count bounds the loop to the entries present now, so entries added by the
                // callbacks below are not examined in this pass.
                ConcurrentLinkedQueue<PendingCommand> queue = notificationQueue;
                int i = 0;
                final int count = queue.size();

                if (data.length < 4) {
                    break;
                }

                final byte s = data[4];

                // Older entries are discarded in order until one with this reply's sequence is
                // found; that entry is left at the head of the queue and the loop stops after
                // handling it. If none matches, up to count entries are dropped and no listener
                // runs.
                while (i < count) {
                    final PendingCommand c = queue.peek();
                    if (c == null) {
                        break;
                    }

                    // Drop pending commands whose sequence number does not match this response.
                    if (c.sequence != s) {
                        queue.poll();
                        ++i;
                        continue;
                    }

                    byte[] response = null;
                    // The payload is passed on only when the full declared length is present;
                    // otherwise listeners receive null.
                    if (length > 0 && data.length >= (7 + length)) {
                        response = new byte[length];
                        System.arraycopy(data, 7, response, 0, length);
                    }

                    // For an 0x51 reply the extension selects the code, with 0x3EF for unlisted
                    // values; other replies get 0x3EF when bits 7 and 6 of the extension are 01,
                    // as in 0x40, and 0 for 0x80 or 0xC0.
                    int errorCode = 0x0000;
                    if (command == (byte) 0x51) {
                        switch (extension) {
                            case 0x01:
                                errorCode = 0x00000001;
                                break;

                            case 0x02:
                                errorCode = 0x000003EA;
                                break;

                            case 0x03:
                                errorCode = 0x00000003;
                                break;

                            case 0x04:
                                errorCode = 0x00000006;
                                break;

                            case 0x05:
                                errorCode = 0x000003ED;
                                break;

                            case 0x06:
                                errorCode = 0x000003EE;
                                break;

                            default:
                                errorCode = 0x000003EF;
                                break;
                        }
                    } else {
                        switch ((extension >> 6) & 0x03) {
                            case 0x01:
                                errorCode = 0x000003EF;
                                break;

                            default:
                                errorCode = 0x00000000;
                                break;
                        }
                    }

                    // Dispatch uses the command recorded when the request was queued, not the
                    // reply's command byte.
                    final PendingCommand current = queue.peek();
                    if (current != null) {
                        switch (current.command) {
                            case (byte) 0x62: {
                                if (cardStatusListener != null) {
                                    cardStatusListener.onPowerOnResponse(this, response, errorCode);
                                }
                            }
                            break;

                            case (byte) 0x65: {
                                if (deviceInfoListener != null) {
                                    deviceInfoListener.onSlotStatus(reader, status, errorCode);
                                }
                            }
                            break;

                            case (byte) 0x6B: {
                                // Once a session is established, further 0x6B replies are ignored.
                                if (closed) {
                                    break;
                                }

                                // A reply too short for the 0xE1 header and step byte ends the
                                // handshake with result 8 and lets authenticate start again.
                                if (response == null || response.length < 4) {
                                    synchronized (this) {
                                        pendingCount = 0;
                                    }

                                    if (authListener != null) {
                                        authListener.onAuthenticationResult(this, 8);
                                    }

                                    break;
                                }

                                // Only 0xE1 responses belong to the handshake; byte 3 then tells
                                // which step, 0x45 or 0x46, they answer.
                                if (response[0] != (byte) 0xE1) {
                                    break;
                                }

                                if (response[3] == 0x45) {
                                    final byte[] encryptedToken = new byte[16]; // 8 + 8

                                    // A 0x45 reply is accepted only while the first step is
                                    // pending.
                                    synchronized (this) {
                                        if (pendingCount != 1) {
                                            break;
                                        }
                                    }

                                    // The device's 16-byte token starts at offset 5, so at least
                                    // 21 bytes are needed; a shorter reply fails the handshake
                                    // with result 8.
                                    if (response.length < (5 + encryptedToken.length)) {
                                        closed = false;

                                        synchronized (this) {
                                            pendingCount = 0;
                                        }

                                        if (authListener != null) {
                                            authListener.onAuthenticationResult(this, 8);
                                        }

                                        break;
                                    }

                                    System.arraycopy(response, 5, encryptedToken, 0, encryptedToken.length);

                                    try {
                                        // The token is decrypted with the master key in
                                        // cipherBufferB; the result is kept in cryptoBuffer and
                                        // later supplies the first half of the session key.
                                        cryptoBuffer = decryptAes(cipherBufferB, encryptedToken);
                                    } catch (final GeneralSecurityException e) {
                                        e.printStackTrace();

                                        closed = false;

                                        synchronized (this) {
                                            pendingCount = 0;
                                        }

                                        if (authListener != null) {
                                            authListener.onAuthenticationResult(this, 8);
                                        }

                                        break;
                                    }

                                    final SecureRandom random = new SecureRandom();
                                    final byte[] command2 = new byte[5 + 32];
                                    final byte[] authBlock = new byte[32];

                                    // Fresh random bytes in cipherBufferA act as this side's
                                    // challenge, which the device must return in the 0x46 step.
                                    random.nextBytes(cipherBufferA);

                                    System.arraycopy(FINISH_AUTH_COMMAND, 0, command2, 0, 5);

                                    // The block sent back is cipherBufferA followed by the
                                    // decrypted device token, passed through decryptAes with the
                                    // master key and placed after FINISH_AUTH_COMMAND.
                                    System.arraycopy(cipherBufferA, 0, authBlock, 0, cipherBufferA.length);
                                    System.arraycopy(cryptoBuffer, 0, authBlock, cipherBufferA.length, cryptoBuffer.length);

                                    try {
                                        final byte[] authEncryptedBlock = decryptAes(cipherBufferB, authBlock);

                                        System.arraycopy(authEncryptedBlock, 0, command2, 5, authEncryptedBlock.length);
                                    } catch (final GeneralSecurityException e) {
                                        e.printStackTrace();

                                        closed = false;

                                        synchronized (this) {
                                            pendingCount = 0;
                                        }

                                        if (authListener != null) {
                                            authListener.onAuthenticationResult(this, 8);
                                        }

                                        break;
                                    }

                                    // pendingCount moves to 2 and the second escape is sent under
                                    // the same lock, so a 0x46 reply is accepted only after this
                                    // block has gone out.
                                    synchronized (this) {
                                        pendingCount = 2;
                                        sendEscape(command2);
                                    }
                                } else if (response[3] == 0x46) {
                                    final byte[] encryptedToken = new byte[16];

                                    synchronized (this) {
                                        // A 0x46 reply is accepted only after step one has sent
                                        // its block.
                                        if (pendingCount != 2) {
                                            break;
                                        }
                                    }

                                    if (response.length < (5 + encryptedToken.length)) {
                                        closed = false;

                                        synchronized (this) {
                                            pendingCount = 0;
                                        }

                                        if (authListener != null) {
                                            authListener.onAuthenticationResult(this, 8);
                                        }

                                        break;
                                    }

                                    System.arraycopy(response, 5, encryptedToken, 0, encryptedToken.length);

                                    byte[] authEncryptedToken = encryptedToken;

                                    try {
                                        // Decrypting the device's reply with the master key must
                                        // reproduce cipherBufferA exactly for the handshake to
                                        // succeed.
                                        final byte[] token = decryptAes(cipherBufferB, encryptedToken);

                                        authEncryptedToken = token;
                                    } catch (final GeneralSecurityException e) {
                                        e.printStackTrace();

                                        closed = false;

                                        synchronized (this) {
                                            pendingCount = 0;
                                        }

                                        if (authListener != null) {
                                            authListener.onAuthenticationResult(this, 8);
                                        }

                                        break;
                                    }

                                    // On a match, cipherBufferC becomes the first 8 bytes of the
                                    // device token followed by the first 8 bytes of the challenge,
                                    // closed stays true so later frames are encrypted, and
                                    // pendingCount stays 2, so authenticate refuses to start
                                    // again; on a mismatch pendingCount returns to 0 and result 8
                                    // is reported.
                                    closed = Arrays.equals(cipherBufferA, authEncryptedToken);
                                    if (!closed) {
                                        synchronized (this) {
                                            pendingCount = 0;
                                        }
                                    } else {
                                        System.arraycopy(cryptoBuffer, 0, cipherBufferC, 0, 8);
                                        System.arraycopy(cipherBufferA, 0, cipherBufferC, 8, 8);
                                    }

                                    if (authListener != null) {
                                        authListener.onAuthenticationResult(this, closed ? 0x00000000 : 8);
                                    }
                                }
                            }
                            break;

                            case (byte) 0x6F: {
                                // A non-zero error ends the transfer at once and passes the error,
                                // with whatever payload arrived, to the listener.
                                if (errorCode != 0) {
                                    state = State.SCR_IDLE;

                                    if (responseApduListener != null) {
                                        responseApduListener.onApduResponse(this, response, errorCode);
                                    }
                                } else {
                                    final CommandResult result = new CommandResult();

                                    queue = notificationQueue;

                                    switch (state) {
                                        // The device answers with extension 0x10 when it is ready
                                        // for the next command chunk; any other extension ends the
                                        // transfer with 0x3EF.
                                        case SCR_POWER_ON: {
                                            if (extension != 0x10) {
                                                result.status = 0x000003EF;
                                                state = State.SCR_IDLE;
                                                break;
                                            }

                                            // Each chunk gets its own sequence number and queue
                                            // entry so the next reply can be matched.
                                            ++sequenceNumber2;
                                            queue.add(new PendingCommand((byte) 0x6f, sequenceNumber2));

                                            int lc = remainingLength;
                                            byte extension2;

                                            // Middle chunks go with extension 0x03 and the final
                                            // one with 0x02, which also moves to SCR_POWER_OFF.
                                            // For a 600-byte APDU: 256 bytes with 0x01 from
                                            // transmitApdu, 256 with 0x03 here, then 88 with 0x02.
                                            if (lc > 256) {
                                                lc = 256;
                                                extension2 = (byte) 0x03;
                                            } else {
                                                state = State.SCR_POWER_OFF;
                                                extension2 = (byte) 0x02;
                                            }

                                            sendFrame(buildFrame((byte) 0x6f, sequenceNumber2, extension2, pendingApdu, apduOffset, lc));

                                            remainingLength -= lc;
                                            apduOffset += lc;
                                        }
                                        break;

                                        case SCR_POWER_OFF:
                                            // Each response chunk is appended before its extension
                                            // is checked, so the last one is included in the
                                            // result.
                                            if (response != null && response.length > 0) {
                                                try {
                                                    responseBuffer.write(response);
                                                } catch (IOException e) {
                                                    /* Do nothing. */
                                                }
                                            }
                                            // Extensions 0x00 and 0x02 mark the last response
                                            // chunk; 0x01, 0x03 and 0x10 mean more is coming, so
                                            // an empty 0x10 frame asks the device for the next
                                            // one.
                                            switch (extension) {
                                                case 0x00:
                                                case 0x02:
                                                    result.data = responseBuffer.toByteArray();
                                                    state = State.SCR_IDLE;
                                                    break;
                                                case 0x01:
                                                case 0x03:
                                                case 0x10:
                                                    ++sequenceNumber2;
                                                    queue.add(new PendingCommand((byte) 0x6f, sequenceNumber2));

                                                    sendFrame(buildFrame((byte) 0x6f, sequenceNumber2, (byte) 0x10, null, 0, 0));

                                                    break;

                                                default:
                                                    result.status = 0x000003EF;
                                                    state = State.SCR_IDLE;
                                                    break;
                                            }
                                            break;

                                        default:
                                            break;
                                    }

                                    // Only a finished response or an error reaches the listener; a
                                    // step that only sent another frame reports nothing.
                                    if (result.data != null) {
                                        if (responseApduListener != null) {
                                            responseApduListener.onApduResponse(this, result.data, result.status);
                                        }
                                    } else if (result.status != 0) {
                                        if (responseApduListener != null) {
                                            responseApduListener.onApduResponse(this, null, result.status);
                                        }
                                    }
                                }
                            }
                            break;

                            default:
                                break;
                        }
                    }

                    break;
                }
            } else {
                if (atrListener != null) {
                    atrListener.onCardStatusNotification(reader, status);
                }
            }
        } while (false);

        return processed;
    }

    /**
     * Wraps an inner frame in the outer transport frame and queues it; returns false for an empty
     * frame or when encryption fails.
     */
    public final boolean sendFrame(byte[] packet) {
        if (packet.length <= 0) {
            return false;
        }

        byte[] decryptedPacket = null;

        do {
            if (packet.length > 0) {
                byte[] payload = packet;
                int length = packet.length;

                // With a session in place the whole inner frame is encrypted with cipherBufferC
                // under AES-CBC and a zero IV, the same parameters decryptAes uses for replies.
                if (this.closed) {
                    try {
                        // Pad with 0xFF up to the AES block size.
                        final int overflow = packet.length % 16;
                        // A bare seven-byte frame has overflow 7 and grows by 9 to 16 bytes; a
                        // 263-byte frame grows to 272.
                        if (overflow != 0) {
                            length += 16 - overflow;

                            byte[] temp = new byte[length];
                            Arrays.fill(temp, (byte) 0xFF);
                            System.arraycopy(packet, 0, temp, 0, packet.length);

                            payload = temp;
                        }

                        final SecretKeySpec secretKeySpec = new SecretKeySpec(this.cipherBufferC, "AES");
                        final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[16]));

                        payload = cipher.doFinal(payload);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();

                        break;
                    }
                }

                // Outer layout: 0x05, big-endian length of the possibly padded payload, payload,
                // checksum, then 0x0A; a 16-byte payload gives a 21-byte frame.
                decryptedPacket = new byte[1 + 2 /* Header. */ + length + 1 /* Checksum. */ + 1 /* Footer. */];

                decryptedPacket[0] = 0x05;

                decryptedPacket[0 + 1] = (byte) (length >> 8);
                decryptedPacket[1 + 1] = (byte) length;

                System.arraycopy(payload, 0, decryptedPacket, 1 + 2, payload.length);

                byte checksum = 0;
                // Starts at index 1, so the 0x05 marker is left out of the checksum.
                for (int i = 0x01; i < (1 + 2 + payload.length); ++i) {
                    checksum ^= decryptedPacket[i];
                }

                decryptedPacket[length + 3] = checksum;
                decryptedPacket[length + 4] = 0x0A;
            }
        } while (false);

        if (decryptedPacket == null || decryptedPacket.length == 0) {
            return false;
        }

        // true reports only that the frame was queued and processQueue was called, not that the
        // device received it.
        GattOperation operation = new GattOperation(decryptedPacket);

        operationQueue.add(operation);

        processQueue();

        return true;
    }

    /**
     * Sends a vendor escape payload as command 0x6B, whose reply is handled by the handshake
     * branch of handleResponsePacket. Throws for null or empty input and returns false, with
     * nothing queued, when the reader is not ready.
     */
    public final boolean sendEscape(final byte[] command) {
        if (command == null) {
            throw new IllegalArgumentException("The escape command is null.");
        } else if (command.length == 0) {
            throw new IllegalArgumentException("The escape command length is equal to zero.");
        }

        if (!ready) {
            return false;
        }

        ++sequenceNumber2;

        ConcurrentLinkedQueue<PendingCommand> queue = notificationQueue;

        // The entry is queued before the frame is sent so it already exists when the reply is
        // matched.
        queue.add(new PendingCommand((byte) 0x6B, sequenceNumber2));

        return sendFrame(buildFrame((byte) 0x6B, sequenceNumber2, (byte) 0x00, command, 0, command.length));
    }

    @Override
    public final void handleCardStatus(final byte[] data) {
    }

    /**
     * Starts the two-step handshake with a 16-byte master key kept in cipherBufferB for both
     * steps. Returns false while a handshake is pending or has succeeded (pendingCount not 0) or
     * when the start command cannot be sent; the outcome arrives later through authListener.
     */
    @Override
    public final boolean authenticate(final byte[] masterKey) {
        if (masterKey.length != 16) {
            throw new IllegalArgumentException("The master key length is not equal to 16.");
        }

        synchronized (this) {
            if (pendingCount != 0) {
                return false;
            }
        }

        // The key is copied after the first check; the second check under the lock keeps two
        // callers from both setting pendingCount to 1.
        System.arraycopy(masterKey, 0, this.cipherBufferB, 0, 16);

        synchronized (this) {
            if (pendingCount == 0) {
                pendingCount = 1;

                // A start that could not be sent leaves no authentication pending.
                boolean sent = sendEscape(START_AUTH_COMMAND);
                if (!sent) {
                    pendingCount = 0;
                }
                return sent;
            }
        }

        // Reached only if another thread started a handshake between the two checks; true is
        // returned although this call sent nothing.
        return true;
    }

    @Override
    public final boolean initialize() {
        if (started) {
            return true;
        }

        started = true;
        if (!ready) {
            reset();
            sequenceNumber = (byte) 0x00;
            if (gatt != null) {
                int i = 0;
                final List<BluetoothGattCharacteristic> serviceDiscoveryQueue = characteristics;
                for (final BluetoothGattCharacteristic characteristic : serviceDiscoveryQueue) {
                    final GattOperation operation = new GattOperation(characteristic);
                    operationQueue.add(operation);
                    ++i;
                }
                processQueue();
                return i == characteristics.size();
            }
        }

        return false;
    }

    /**
     * Sends an empty 0x65 command; its reply goes to deviceInfoListener.onSlotStatus with the
     * derived status and error code.
     */
    @Override
    public final boolean requestCardPowerOff() {
        if (!ready) {
            return false;
        }

        ++sequenceNumber2;
        notificationQueue.add(new PendingCommand((byte) 0x65, sequenceNumber2));

        return sendFrame(buildFrame((byte) 0x65, sequenceNumber2, (byte) 0x00, null, 0, 0));
    }

    /**
     * Sends an empty 0x62 command; the reply payload and error code go to
     * cardStatusListener.onPowerOnResponse.
     */
    @Override
    public final boolean requestCardPowerOn() {
        if (!ready) {
            return false;
        }

        ++sequenceNumber2;
        notificationQueue.add(new PendingCommand((byte) 0x62, sequenceNumber2));

        return sendFrame(buildFrame((byte) 0x62, sequenceNumber2, (byte) 0x00, null, 0, 0));
    }

    /**
     * Starts an APDU exchange under command 0x6F: up to 256 bytes go in one frame with extension
     * 0x00 and state SCR_POWER_OFF, while longer APDUs send their first 256 bytes with 0x01 and
     * state SCR_POWER_ON, leaving handleResponsePacket to send the rest. A new call resets the
     * chunk fields and responseBuffer even if an earlier transfer is unfinished.
     */
    @Override
    public final boolean transmitApdu(final byte[] command) {
        if (command == null) {
            throw new IllegalArgumentException("The APDU is null.");
        } else if (command.length == 0) {
            throw new IllegalArgumentException("The APDU length is equal to zero.");
        }

        if (!ready) {
            return false;
        }

        ++sequenceNumber2;
        notificationQueue.add(new PendingCommand((byte) 0x6f, sequenceNumber2));

        pendingApdu = command.clone();
        remainingLength = command.length;
        apduOffset = 0;

        responseBuffer.reset();

        int lc = remainingLength;
        byte extension;
        if (lc > 256) {
            state = State.SCR_POWER_ON;
            extension = (byte) 0x01;
            lc = 256;
        } else {
            state = State.SCR_POWER_OFF;
            extension = (byte) 0x00;
        }

        // The counters advance even when sending fails; the return value only says whether the
        // first frame was queued.
        boolean sent = sendFrame(buildFrame((byte) 0x6f, sequenceNumber2, extension, command, 0, lc));

        remainingLength -= lc;
        apduOffset += lc;

        return sent;
    }

    /**
     * Clears the pending-operation flag and both queues and sets sequenceNumber2 to 0xFF so the
     * next increment numbers the first command 0x00; called by both constructors and by
     * initialize.
     */
    public final void reset() {
        synchronized (this) {
            operationPending = false;
        }

        if (notificationQueue != null) {
            notificationQueue.clear();
        }

        if (operationQueue != null) {
            operationQueue.clear();
        }

        sequenceNumber2 = (byte) 0xff;
    }

    /**
     * Per-reply result for 0x6F handling: data is set only when the response is complete, status
     * only on a protocol error, and both empty means a frame was sent and nothing is reported.
     */
    public class CommandResult {
        public byte[] data;
        public int status;
    }
}

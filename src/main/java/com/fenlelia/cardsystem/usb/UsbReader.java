/*
 * Represents one USB CCID smart-card reader, built from a connection, claimed interface and bulk
 * endpoints supplied by the caller. Native methods perform power-on, slot-status, command exchange
 * and protocol queries, while the public bulk-transfer helpers and lastBytesRead expose the raw
 * endpoints. Presence is polled: the first isCardPresent call does a silent status check, then
 * starts a background task that rechecks every 100 ms, notifies listeners on changes and removes
 * the reader once the device is found detached. removeReader stops polling, releases the interface
 * and closes the connection; afterwards isAvailable stays false and status checks return at once.
 */
package com.fenlelia.cardsystem.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.fenlelia.cardsystem.CardConnection;
import com.fenlelia.cardsystem.CardReaderWithDelegatedConnection;
import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.cardsystem.CardSystemException;
import com.fenlelia.cardsystem.DelegatedCardConnection;
import com.fenlelia.scmapi.Util;
import com.fenlelia.scmiddleware.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Usb CCID reader object
 */
public final class UsbReader extends CardReaderWithDelegatedConnection
{
    /**
     * Timeout in milliseconds, used for both directions. Android's bulkTransfer returns a negative
     * value on timeout or failure.
     */
    private static final int BULK_TRANSFER_TIMEOUT = 10000;

    /**
     * Delay between 2 queries about the card status
     */
    private static final int CARD_EVENT_POLLING_DELAY = 100;

    public static final String LOG_TAG = "idoss__cardsystem__usb";

    /**
     * Check if the cardSystem is available
     */
    private volatile boolean isAvailable;

    /**
     * Check if the cardSystem is present
     */
    private volatile boolean isCardPresent;

    private final UsbDeviceConnection connection;

    private final UsbEndpoint endpointIn;

    private final UsbEndpoint endpointOut;

    /**
     * Overwritten by every receive, and negative when the transfer failed.
     */
    private int lastBytesRead = 0;

    /**
     * Null until the first isCardPresent call. A non-null value stops a second poller from being
     * started.
     */
    private ScheduledFuture<?> stateRequester;

    /**
     * The poller's thread, ended with the reader.
     */
    private ScheduledExecutorService stateExecutor;

    /**
     * Current reader usb device
     */
    private final UsbDevice usbDevice;

    private final UsbInterface ccidInterface;


    /**
     * UsbReader constructor
     *
     * @param cardSystem    The card system attached to the reader
     * @param usbDevice     The usb device in use
     * @param connection    The usb device connection
     * @param ccidInterface The usb device ccid interface
     * @param endpointIn    The usb device in endpoint
     * @param endpointOut   The usb device out endpoint
     */
    public UsbReader(
            CardSystem cardSystem,
            UsbDevice usbDevice,
            UsbDeviceConnection connection,
            UsbInterface ccidInterface,
            UsbEndpoint endpointIn,
            UsbEndpoint endpointOut)
    {
        super(cardSystem);

        this.connection = connection;
        this.ccidInterface = ccidInterface;
        this.endpointIn = endpointIn;
        this.endpointOut = endpointOut;
        this.usbDevice = usbDevice;

        // Init some cardSystem variables
        this.isAvailable = true;
        // Starting absent means the first IS_CARD status counts as a change and triggers a
        // notification.
        this.isCardPresent = false;

        Log.i(LOG_TAG, "UsbReader reader created: " + this.hashCode());
    }

    /**
     * Check cardSystem slot status periodically
     */
    public void checkSlotStatus()
    {
        // The notifying variant used by the background poller.
        checkSlotStatus(true);
    }

    /**
     * Open and return a connection object with the cardSystem
     *
     * @return an <code>CardConnection</code> object
     * @throws CardSystemException is the connection with the cardSystem has failed
     */
    @Override
    public CardConnection connect() throws CardSystemException
    {
        Log.i("idoss__jni", "UsbReader connect ()");
        Log.d(LOG_TAG, "UsbReader current device : " + usbDevice.getDeviceName());
        Log.d(LOG_TAG, "UsbReader current instance : " + this.hashCode());

        // power on the card when the slot reports a card or no card
        int slotState = getSlotStatus();
        // Power-on is attempted only when the slot status is IS_CARD or IS_NO_CARD, and any
        // non-empty string from it is treated as an error message. For every other status,
        // power-on is skipped and a connection is still returned.
        if (slotState == GET_SLOT_STATUS_RETURN_VALUE.IS_CARD.getValue()
                || slotState == GET_SLOT_STATUS_RETURN_VALUE.IS_NO_CARD.getValue()) {
            String error = connectCommon(connection.getRawDescriptors());
            if (!error.equals("")) {
                Log.e(LOG_TAG, "POWER_ON_MESSAGE_TYPE exception: " + error);
                throw new CardSystemException(error);
            }
        }
        // The returned connection wraps this reader rather than a separate channel.
        return new DelegatedCardConnection(this);
    }

    /**
     * Perform bulk transfer on the cardSystem in input mode.
     *
     * @return the response data
     */
    public byte[] doBulkTransferReceive()
    {
        final int endPointInMaxPackSize = endpointIn.getMaxPacketSize();
        // The buffer holds exactly one packet and is returned whole, so only lastBytesRead tells
        // how much is valid. For example, with a 64-byte max packet and 10 bytes received, a
        // 64-byte array is returned and lastBytesRead is 10.
        byte[] dataReceived = new byte[endPointInMaxPackSize];
        lastBytesRead = connection.bulkTransfer(
                endpointIn, dataReceived, dataReceived.length, BULK_TRANSFER_TIMEOUT);
        return dataReceived;
    }

    /**
     * Perform bulk transfer on the card in output mode.
     *
     * @param buffer_out buffer command to send to the cardSystem
     * @param dataLength offset in the buffer of the first byte to send
     * @return the number of bytes sent
     */
    public int doBulkTransferSend(byte[] buffer_out, int dataLength)
    {
        // Uses the offset overload: for a 20-byte buffer with dataLength 8, bytes 8 to 19 are
        // sent, 12 bytes in total.
        return connection.bulkTransfer(endpointOut,
                buffer_out,
                dataLength,
                (buffer_out.length - dataLength),
                BULK_TRANSFER_TIMEOUT);
    }

    /**
     * @return the max package size write to the card
     */
    public int endPointInMaxPackSize()
    {
        // Reports the IN endpoint's packet size, the same value that sizes doBulkTransferReceive's
        // buffer.
        return endpointIn.getMaxPacketSize();
    }

    /**
     * @return The address of the cardSystem
     */
    @Override
    public String getDeviceAddress()
    {
        return "USB";
    }

    /**
     * @return the feature provided by the cardSystem
     */
    @Override
    public String getFeature()
    {
        return "usb";
    }

    /**
     * @return the cardSystem name
     */
    @Override
    public String getName()
    {
        // Uses the product name, or the device path when the product name is null.
        String string = getName(usbDevice);
        Log.i("idoss__jni", "UsbReader getName () : " + string);
        return string;
    }

    /**
     * Return the ISO protocol: either T=0 or T=1
     *
     * @return the negotiated protocol value
     */
    @Override
    public int getProtocol()
    {
        int iProtocol = getNegotiatedProtocol();

        String strProtocol;
        // The mapping is used only for logging and the raw value is returned unchanged. For
        // example, a native result of 2 logs T=1 and returns 2.
        if (iProtocol == 1) {
            strProtocol = "T=0";
        } else if (iProtocol == 2) {
            strProtocol = "T=1";
        } else {
            strProtocol = "unknown: " + iProtocol;
        }
        Log.d("idoss__jni", "UsbReader getProtocol () : " + strProtocol);

        return iProtocol;
    }

    /**
     * @return true if the cardSystem is available
     */
    @Override
    public boolean isAvailable()
    {
        return isAvailable;
    }

    /**
     * @return true if the cardSystem is present
     */
    @Override
    public boolean isCardPresent()
    {
        // On the first call, a silent check sets the initial state without notifying. A
        // single-thread scheduler then runs checks one at a time, each 100 ms after the previous
        // one ends.
        if (stateRequester == null) {
            checkSlotStatus(false);

            stateExecutor = Executors.newScheduledThreadPool(1);
            stateRequester = stateExecutor.scheduleWithFixedDelay(() -> {
                checkSlotStatus();
            }, CARD_EVENT_POLLING_DELAY, CARD_EVENT_POLLING_DELAY, TimeUnit.MILLISECONDS);
        }
        return isCardPresent;
    }

    /**
     * @return the last number of bytes read from usb cardSystem
     */
    public int lastBytesRead()
    {
        return lastBytesRead;
    }

    /**
     * Remove the card cardSystem from the current CardSystem card list
     */
    public void removeReader()
    {
        try {
            if (stateRequester != null) {
                // Interrupts any check in progress. When the poller itself calls removeReader, it
                // cancels its own future.
                stateRequester.cancel(true);
                stateExecutor.shutdown();
            }

            if (connection != null) {
                // The interface is released before the connection is closed.
                connection.releaseInterface(ccidInterface);
                connection.close();
            }

            // A failure at any earlier step skips the rest, and the error is only logged. Clearing
            // isAvailable makes any later checkSlotStatus return at once.
            cardRemoved();
            isAvailable = false;
            isCardPresent = false;
            system.removeReader(this);
            Log.i(LOG_TAG, "UsbReader reader removed: " + this.hashCode());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Could not remove reader properly", e);
        }
    }

    /**
     * Send a command to the card with T0 or T1 protocol
     *
     * @param command the command to send
     * @return the card response
     * @throws CardSystemException in case of error
     */
    @Override
    public byte[] sendCardCommand(byte[] command) throws CardSystemException
    {
        // The native result holds an error string first and a hex response second. A non-empty
        // error throws; otherwise the hex is decoded, so 4 hex characters become 2 bytes.
        Object[] values = sendCardCommandCommon(command);
        String error = (String) values[0];
        if (error.length() != 0) {
            throw new CardSystemException(error);
        }
        return Util.fromHex((String) values[1]);
    }

    /**
     * Check cardSystem slot status
     *
     * @param doNotifyStatusChange - notify the cardSystem card list with the current reader status
     */
    public void checkSlotStatus(boolean doNotifyStatusChange)
    {
        if (!isAvailable())
            return;
        int state = getSlotStatus();

        // Ignored statuses leave the cached presence unchanged.
        if (state == GET_SLOT_STATUS_RETURN_VALUE.READER_NOT_CONNECTED.getValue()) {
            return;
        }
        if (state == GET_SLOT_STATUS_RETURN_VALUE.WRONG_MESSAGE_TYPE.getValue()) {
            Log.e(LOG_TAG, "not a RDR_to_PC_SlotStatus CCID message");
            return;
        }
        if (state == GET_SLOT_STATUS_RETURN_VALUE.IS_CARD.getValue()
                || state == GET_SLOT_STATUS_RETURN_VALUE.IS_NO_CARD.getValue()) {
            // This local shadows the field, and the two are compared next.
            boolean isCardPresent = (state == GET_SLOT_STATUS_RETURN_VALUE.IS_CARD.getValue());

            // Only transitions act. If the field is false and the status is IS_CARD, the field
            // becomes true and listeners are notified; a repeated IS_CARD does nothing.
            if (isCardPresent != this.isCardPresent) {
                this.isCardPresent = isCardPresent;
                if (!this.isCardPresent) {
                    this.cardRemoved();
                }
                if (doNotifyStatusChange) {
                    notifyStatusChange();
                }
            }
        } else if (state == GET_SLOT_STATUS_RETURN_VALUE.ICC_MUTE.getValue()) {
            // A mute card is treated as removed, and the device is then checked for detachment.
            if (isCardPresent) {
                isCardPresent = false;
                cardRemoved();
                if (doNotifyStatusChange) {
                    notifyStatusChange();
                }
            }
            // May call removeReader from the polling thread, which ends the polling.
            if (UsbReaderInterface.getInstance().isUsbDeviceDetached(usbDevice)) {
                removeReader();
            }
        } else if (state == GET_SLOT_STATUS_RETURN_VALUE.OTHER_EXCEPTION.getValue()) {
            Log.e(LOG_TAG, "fail to get slot status");
            if (UsbReaderInterface.getInstance().isUsbDeviceDetached(usbDevice)) {
                removeReader();
            }
        }
    }

    public native int getNegotiatedProtocol();

    /**
     * @param usbDevice - the Android usb device object
     * @return the usb cardSystem string name
     */
    public static String getName(UsbDevice usbDevice)
    {
        String name = usbDevice.getProductName();
        if (name == null) {
            name = usbDevice.getDeviceName();
        }
        return name;
    }

    public native String connectCommon(byte[] rawDescriptors);

    public native int getSlotStatus();

    public native Object[] sendCardCommandCommon(byte[] command);

    /**
     * These values must match what the native getSlotStatus returns. DEFAULT is never tested in
     * this class.
     */
    public enum GET_SLOT_STATUS_RETURN_VALUE
    {
        /**
         * the cardSystem is disconnected from the usb port
         */
        READER_NOT_CONNECTED(-2),
        /**
         * wrong ccid message type
         */
        WRONG_MESSAGE_TYPE(-1),
        /**
         * default value when object is created
         */
        DEFAULT(0),
        /**
         * a card is inserted in the cardSystem
         */
        IS_CARD(1),
        /**
         * no card inserted in the cardSystem
         */
        IS_NO_CARD(2),
        /**
         * the icc is muted
         */
        ICC_MUTE(3),
        /**
         * other exception raised from native code
         */
        OTHER_EXCEPTION(4);

        private final int value;

        GET_SLOT_STATUS_RETURN_VALUE(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }
}

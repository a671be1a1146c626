/*
 * Drives a Feitian Bluetooth reader through FTReader, using the device name as the key for every
 * reader call. The constructor attaches the reader at once. After that, a main-looper Handler
 * receives reader callbacks and reconnects, tears down, or attaches and detaches the card
 * according to flag bits in the message code. isReaderAttached and isCardAttached are shared by
 * all these paths; the callback paths act on them, while connect, connectCard and sendCardCommand
 * only log when they are false. counterBR500msgskip suppresses a fixed number of card-in and
 * card-out messages after a type 102 reader attaches its card during connection.
 */
package com.fenlelia.cardsystem.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ftsafe.comm.CommBase;
import com.ftsafe.ftnative.FTNative;
import com.ftsafe.readerScheme.FTReader;
import com.ftsafe.readerScheme.FTReaderInf;
import com.fenlelia.cardsystem.CardConnection;
import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.cardsystem.CardSystemException;
import com.fenlelia.cardsystem.DelegatedCardConnection;
import com.fenlelia.scmiddleware.Log;

@SuppressLint("HandlerLeak")
public final class FeitianReader extends BluetoothReader {
    private static final String LOG_TAG_Feitian = "idoss__cardsystem__ble__feitian";
    private static final String LOG_TAG_Feitian_callback = "idoss__cardsystem__ble__feitian__callback";

    BluetoothDevice device;

    boolean isReaderAttached;
    boolean isCardAttached;

    FTReader reader;

    /**
     * Every card call uses slot 0, and nothing in this class changes it.
     */
    int slotIndex = 0;

    /**
     * While above zero, card insert and remove messages are ignored, and each ignored message
     * lowers it by one.
     */
    int counterBR500msgskip = 0;

    public FeitianReader(CardSystem cardSystem, BluetoothDevice device) {
        super(cardSystem);
        this.device = device;
        // mHandler is an instance field initializer, so it has already run by the time this line
        // passes it to FTReader.
        this.reader = new FTReader(cardSystem.getContext(), mHandler);
        // The reader is connected synchronously here, including a 700 ms sleep, so construction
        // blocks for at least that long.
        connectReader();
    }

    @SuppressLint("LongLogTag")
    @Override
    public CardConnection connect() throws CardSystemException {
        Log.i(LOG_TAG_Feitian, "FeitianReader::connect");
        if (!isReaderAttached) {
            Log.e(LOG_TAG_Feitian, "No reader connected yet...");
        }
        try {
            Log.i(LOG_TAG_Feitian, "Connecting the card...");
            reader.c(slotIndex, getName());
            isCardAttached = true;
            Log.i(LOG_TAG_Feitian, "Card connection success!");
            // Listeners are notified after the flag is set, so a presence query from them sees the
            // card.
            notifyStatusChange();
        } catch (Exception e) {
            throw new CardSystemException("Card connection failed: " + e.getMessage());
        }
        return new DelegatedCardConnection(this);
    }

    /**
     * Messages are handled one at a time on the main thread, so flag updates from callbacks happen
     * in arrival order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint({"LongLogTag", "MissingPermission"})
        public void handleMessage(Message m) {
            Log.i(LOG_TAG_Feitian_callback, "FeitianReader::handleMessage");
            super.handleMessage(m);
            // Each reader event arrives under either of two codes, which share a branch.
            switch (m.what) {
                // reader detected
                case 113:
                case 129:
                    Log.i(LOG_TAG_Feitian_callback, "Reader has been detected");
                    connectReader();
                    break;
                // reader disconnected
                case 114:
                case 130:
                    Log.i(LOG_TAG_Feitian_callback, "Reader has been disconnected");
                    disconnect();
                    break;
                default:
                    // card inserted (0x100) or removed (0x200) flags
                    if ((m.what & 0x100) == 0x100) {
                        // An insert is ignored when a card is already attached, the reader is not
                        // attached, or skips remain. Only the skip case uses up a count, since the
                        // inner test checks the counter alone.
                        if (!isCardAttached && isReaderAttached && counterBR500msgskip == 0) {
                            Log.i(LOG_TAG_Feitian_callback, "Card has been inserted");
                            connectCard();
                        } else {
                            // For example, with the counter at 2 after a type 102 connection, the
                            // first two card messages are swallowed and the third is handled
                            // normally.
                            if (counterBR500msgskip > 0) {
                                Log.i(LOG_TAG_Feitian, "FeitianReader::handleMessage BR500 skipped CARD_IN_MASK handle message");
                                counterBR500msgskip--;
                            }
                        }

                    } else if ((m.what & 0x200) == 0x200) {
                        // A removal acts only when a card is attached and no skips remain.
                        if (isCardAttached && counterBR500msgskip == 0) {
                            Log.i(LOG_TAG_Feitian_callback, "Card has been removed");
                            disconnectCard();
                        } else {
                            if (counterBR500msgskip > 0) {
                                Log.i(LOG_TAG_Feitian, "FeitianReader::handleMessage BR500 skipped CARD_OUT_MASK handle message");
                                counterBR500msgskip--;
                            }
                        }
                    }
                    break;
            }
        }
    };

    @SuppressLint("LongLogTag")
    public void connectCard() {
        Log.i(LOG_TAG_Feitian, "FeitianReader::connectCard");
        if (!isReaderAttached) {
            Log.e(LOG_TAG_Feitian, "No reader is connected yet...");
        }
        try {
            Log.i(LOG_TAG_Feitian, "Connecting the card...");
            reader.c(slotIndex, getName());
            isCardAttached = true;
            Log.i(LOG_TAG_Feitian, "Card connection success!");
            notifyStatusChange();
        } catch (Exception e) {
            Log.e(LOG_TAG_Feitian, "Error while attempting to connect to the card..." + e.getMessage());
        }
    }

    @SuppressLint({"LongLogTag", "MissingPermission"})
    public void connectReader() {
        Log.i(LOG_TAG_Feitian, "FeitianReader::readerConnect");
        if (this.device != null) {
            try {
                Log.i(LOG_TAG_Feitian, "Connecting to device...");
                BluetoothDevice device = this.device;
                try {
                    CommBase comm = reader.a;
                    // Hands the device to the reader interface held by the comm object before any
                    // other comm call uses it.
                    comm.a.a(device);
                    if (comm.c == 0) {
                        device.toString();
                        throw null;
                    }
                    FTNative.init(comm);
                    device.getName();
                } catch (Exception e) {
                    FTReader.f(e);
                    throw null;
                }
                // Set only after the whole link block finishes without throwing.
                isReaderAttached = true;
                Log.i(LOG_TAG_Feitian, "Connection to device success!");
            } catch (Exception e) {
                Log.e(LOG_TAG_Feitian, "Error while attempting to connect to reader..." + e.getMessage());
                return;
            }

            try {
                // When called from the handler this blocks the main thread for 700 ms. An
                // interrupt returns before the type query, with the reader attached.
                Thread.sleep(700);
            } catch (Exception e) {
                Log.e(LOG_TAG_Feitian, "Error while trying to sleep thread" + e.getMessage());
                return;
            }


            // This default is kept when the reported code is not listed or no type name is found.
            // For example, a code of 1571 gives 102, which turns on the message skip below.
            int feitianReaderType = 0x78;
            try {
                String name = getName();
                try {
                    CommBase comm = reader.a;
                    if (comm.c == 0) {
                        // map the reported code to the reader type
                        switch (comm.b(name)) {
                            case 257:
                                feitianReaderType = 257;
                                break;
                            case 1283:
                                feitianReaderType = 100;
                                break;
                            case 1544:
                                feitianReaderType = 103;
                                break;
                            case 1545:
                                feitianReaderType = 109;
                                break;
                            case 1546:
                                feitianReaderType = 110;
                                break;
                            case 1547:
                                feitianReaderType = 111;
                                break;
                            case 1548:
                                feitianReaderType = 112;
                                break;
                            case 1549:
                                feitianReaderType = 104;
                                break;
                            case 1561:
                                feitianReaderType = 107;
                                break;
                            case 1562:
                                feitianReaderType = 105;
                                break;
                            case 1564:
                                feitianReaderType = 106;
                                break;
                            case 1570:
                                feitianReaderType = 108;
                                break;
                            case 1571:
                                feitianReaderType = 102;
                                break;
                            case 1572:
                                feitianReaderType = 101;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Here the type comes from the reader's answer to a fixed four-byte
                        // command rather than from a numeric code.
                        byte[] response;
                        try {
                            response = comm.a(name, new byte[]{-91, 90, 56, 23});
                        } catch (Exception e) {
                            FTReader.f(e);
                            throw null;
                        }
                        // The name is read from the response with a length two less than the
                        // response. A null name keeps the default type.
                        String typeName = FTReader.b(response.length - 2, response);
                        if (typeName != null) {
                            feitianReaderType = FTReader.e(typeName);
                        }
                    }
                } catch (Exception e) {
                    FTReader.f(e);
                    throw null;
                }
            } catch (Exception e) {
                // A failure here returns before the card step, so no card is attached by this
                // call.
                Log.e(LOG_TAG_Feitian, "Error while trying to get type" + e.getMessage());
                return;
            }

            Log.i(LOG_TAG_Feitian, "FeitianReader::connectCard");
            try {
                Log.i(LOG_TAG_Feitian, "Connecting the card...");
                // The card is attached directly rather than through connectCard, so no
                // notifyStatusChange is sent from this path.
                reader.c(slotIndex, getName());
                isCardAttached = true;
                // BR500 reader
                if (feitianReaderType == 102) {
                    // Two skips cover the next two card messages, which the handler would
                    // otherwise act on.
                    counterBR500msgskip = 2;
                }
                Log.i(LOG_TAG_Feitian, "Card connection success!");
            } catch (Exception e) {
                Log.e(LOG_TAG_Feitian, "Error while attempting to connect to the card..." + e.getMessage());
                // On failure the flag is cleared explicitly, even if an earlier callback had set
                // it.
                isCardAttached = false;
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void disconnect() {
        Log.i(LOG_TAG_Feitian, "FeitianReader::readerDisconnect");
        if (!isReaderAttached) {
            Log.e(LOG_TAG_Feitian, "No reader needs to be disconnected yet");
        }
        try {
            Log.i(LOG_TAG_Feitian, "Disconnecting the reader...");
            String name = getName();
            try {
                CommBase comm = reader.a;
                FTReaderInf readerInf = comm.a;
                try {
                    if (readerInf != null) {
                        readerInf.b(name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                FTReader.f(e);
                throw null;
            }
            isReaderAttached = false;
            isCardAttached = false;
            Log.i(LOG_TAG_Feitian, "Reader disconnection success!");
            // Removes this reader from the shared registry only after the flags are cleared.
            BluetoothReaderInterface.getInstance().removeReader(this);
        } catch (Exception e) {
            Log.e(LOG_TAG_Feitian, "Error while disconnecting the reader: " + e.getMessage());
        }
    }

    @SuppressLint("LongLogTag")
    public void disconnectCard() {
        Log.i(LOG_TAG_Feitian, "FeitianReader::cardDisconnect");
        // The flag is cleared before cardRemoved and notifyStatusChange, so listeners already see
        // no card.
        isCardAttached = false;
        this.cardRemoved();
        notifyStatusChange();
    }

    @Override
    public String getDeviceAddress() {
        return device.getAddress();
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getName() {
        // The device name also serves as the identifier that every FTReader call in this class
        // receives.
        return device.getName();
    }

    @Override
    public int getProtocol() {
        return 2;
    }

    @Override
    public boolean isAvailable() {
        // Availability is the reader link alone and does not depend on whether a card is attached.
        return isReaderAttached;
    }

    @Override
    public boolean isCardPresent() {
        return isCardAttached;
    }

    @SuppressLint("LongLogTag")
    @Override
    public byte[] sendCardCommand(byte[] command) throws CardSystemException {
        // Missing reader or card states are only logged, so the command is always sent.
        Log.i(LOG_TAG_Feitian, "FeitianReader::sendCardCommand");
        if (!isReaderAttached) {
            Log.e(LOG_TAG_Feitian, "No reader connected yet...");
        }
        if (!isCardAttached) {
            Log.e(LOG_TAG_Feitian, "No card connected yet...");
        }
        try {
            // Any exception from the transfer is logged with its cause and rethrown as a
            // CardSystemException without the original message.
            byte[] apduResponse = reader.d(getName(), slotIndex, command);
            return apduResponse;
        } catch (Exception e) {
            Log.e(LOG_TAG_Feitian, "fail to send/receive APDU", e);
            throw new CardSystemException("fail to send/receive APDU");
        }
    }
}

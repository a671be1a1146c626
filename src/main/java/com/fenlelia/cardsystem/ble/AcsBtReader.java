/*
 * Drives an ACS Bluetooth smart card reader over GATT and exposes it as a card reader with
 * blocking connect and APDU calls. The constructor opens the GATT link, and state changes are
 * handled on the main looper: a connection starts service discovery, and a disconnection tears
 * everything down. The manager hands over the reader through onAttachReader, which registers the
 * result callbacks. connect and sendCardCommand issue a reader call, then wait on simpleLock until
 * a callback stores response and error and notifies.
 */
package com.fenlelia.cardsystem.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import com.obvario.bluetooth.Acr3901us1Reader;
import com.obvario.bluetooth.BluetoothReaderGattCallback;
import com.obvario.bluetooth.BluetoothReaderManager;
import com.fenlelia.cardsystem.CardConnection;
import com.fenlelia.cardsystem.CardNotPresentException;
import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.cardsystem.CardSystemException;
import com.fenlelia.cardsystem.DelegatedCardConnection;
import com.fenlelia.scmiddleware.Log;

public final class AcsBtReader extends BluetoothReader {

    /**
     * Bound to the main looper; onGattStateChange posts its work here so GATT state handling runs
     * on the main thread.
     */
    Handler handler;
    BluetoothDevice device;
    BluetoothReaderManager manager;
    BluetoothReaderGattCallback gattCallback;
    BluetoothGatt gatt;
    com.obvario.bluetooth.BluetoothReader reader;

    /**
     * Last status reported by the reader; isCardPresent treats 0, 1 and 255 as no card, and
     * connect makes an extra call when it is 2.
     */
    int status = 0;
    /**
     * Set after the first successful exchange in connect; nothing in this class clears it, so
     * later connects skip that step.
     */
    boolean authenticated = false;
    /**
     * A caller issues its reader call while holding this lock and then waits; each callback stores
     * its result under the same lock before notify. Because the lock is held across the call, a
     * callback cannot notify before the caller has started waiting.
     */
    final Object simpleLock = new Object();
    /**
     * Result of the latest request; error 0 means success, and any other value makes the waiting
     * caller throw.
     */
    byte[] response;
    int error;

    public AcsBtReader(CardSystem system, BluetoothDevice device) {
        super(system);

        handler = new Handler(system.getContext().getMainLooper());
        this.device = device;
        this.manager = new BluetoothReaderManager();
        gattCallback = new BluetoothReaderGattCallback();
        gattCallback.a = manager;
        gattCallback.c = this::onGattStateChange;
        manager.a = this::onAttachReader;
        // autoConnect is false, so Android makes a direct connection attempt rather than waiting
        // in the background for the device.
        gatt = device.connectGatt(system.getContext(), false, gattCallback);
    }

    private void onGattStateChange(final BluetoothGatt bluetoothGatt, final int status, final int newState) {
        handler.post(new Runnable() {
            public void run() {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    BluetoothReaderManager readerManager = AcsBtReader.this.manager;
                    if (readerManager != null) {
                        // attach the GATT callback to the manager and start service discovery
                        BluetoothReaderGattCallback callback = AcsBtReader.this.gattCallback;
                        if (bluetoothGatt == null) {
                            throw new IllegalArgumentException("gatt is null!");
                        }
                        if (callback == null) {
                            throw new IllegalArgumentException("callback is null!");
                        }
                        // Links manager and callback in both directions before discoverServices,
                        // so both are wired before any discovery result arrives.
                        readerManager.c = callback;
                        callback.a = readerManager;
                        bluetoothGatt.discoverServices();
                    }
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // The gatt null check makes the teardown run once; a second disconnected event
                    // finds gatt null and does nothing.
                    if (AcsBtReader.this.gatt != null) {
                        AcsBtReader.this.gatt.close();
                        AcsBtReader.this.gatt = null;
                        // Wakes any caller blocked in connect or sendCardCommand with a nonzero
                        // error, so it throws instead of waiting forever.
                        synchronized (simpleLock) {
                            response = null;
                            error = 1007;
                            simpleLock.notify();
                        }
                        cardRemoved();
                        reader = null;
                        BluetoothReaderInterface.getInstance().removeReader(AcsBtReader.this);
                    }
                }
            }
        });
    }

    private void onStatusUpdate(com.obvario.bluetooth.BluetoothReader reader, int cardStatus, int errorCode) {
        // Reports with a nonzero error code are dropped, so status keeps its previous value.
        if (errorCode == 0) {
            status = cardStatus;
            notifyStatusChange();
        }
    }

    private void onReaderStatusChange(com.obvario.bluetooth.BluetoothReader bluetoothReader, int readerStatus) {
        // A reader status change also aborts any pending request, using the same nonzero error as
        // a GATT disconnect.
        synchronized (simpleLock) {
            response = null;
            error = 1007;
            simpleLock.notify();
        }
        status = readerStatus;
        if (!isCardPresent()) {
            cardRemoved();
        }
        notifyStatusChange();
    }

    private void onResponseApduAvailable(com.obvario.bluetooth.BluetoothReader bluetoothReader, byte[] bytes, int errorCode) {
        synchronized (simpleLock) {
            response = bytes;
            error = errorCode;
            simpleLock.notify();
        }
    }

    private void onAtrAvailable(com.obvario.bluetooth.BluetoothReader bluetoothReader, byte[] bytes, int errorCode) {
        synchronized (simpleLock) {
            response = bytes;
            error = errorCode;
            simpleLock.notify();
        }
    }

    /**
     * Only error changes here; response keeps whatever the previous result stored.
     */
    private void onAuthenticationComplete(com.obvario.bluetooth.BluetoothReader bluetoothReader, int error) {
        synchronized (simpleLock) {
            this.error = error;
            simpleLock.notify();
        }
    }

    private void onAttachReader(com.obvario.bluetooth.BluetoothReader bluetoothReader) {
        // new reader
        if (this.reader == null) {
            this.reader = bluetoothReader;
            bluetoothReader.cardStatusAvailableListener = this::onStatusUpdate;
            bluetoothReader.cardStatusChangeListener = this::onReaderStatusChange;
            bluetoothReader.responseApduListener = this::onResponseApduAvailable;
            bluetoothReader.atrAvailableListener = this::onAtrAvailable;
            bluetoothReader.authenticationCompleteListener = this::onAuthenticationComplete;
            // The extra call made before getCardStatus() depends on the reader class; other models
            // get only getCardStatus().
            // (The ACR1255U-J1 driver of another version stays out of the build: see README.)
            if (bluetoothReader instanceof Acr3901us1Reader) {
                ((Acr3901us1Reader)bluetoothReader).u();
            }
            bluetoothReader.getCardStatus();
        }
    }

    @Override
    public synchronized CardConnection connect() throws CardSystemException {
        // Presence comes from the status cached by the callbacks, so no reader call is made when
        // there is no card.
        if (!isCardPresent()) {
            throw new CardNotPresentException("Card not present");
        }
        if (!authenticated) {
            // Runs authenticate while holding simpleLock and blocks until a callback reports. A
            // nonzero error throws and leaves authenticated false, so the next connect retries.
            synchronized (simpleLock) {
                // 16-byte reader master key (placeholder value)
                reader.authenticate(new byte[16]);
                try {
                    simpleLock.wait();
                } catch (InterruptedException e) {
                    throw new CardSystemException("Connection interrupted");
                }
                if (error != 0) {
                    throw new CardSystemException("Authentication with reader failed");
                } else {
                    authenticated = true;
                }
            }
        }
        // When status is 2, a second call powerOnCard() is made and awaited in the same way before
        // a connection object is returned.
        if (status == 2) {
            synchronized (simpleLock) {
                reader.powerOnCard();
                try {
                    simpleLock.wait();
                } catch (InterruptedException e) {
                    throw new CardSystemException("Connection interrupted");
                }
                if (error != 0) {
                    throw new CardSystemException("Connection failed");
                }
            }
        }
        return new DelegatedCardConnection(this);
    }

    @Override
    public void disconnect() {
        // Clears the card and closes the GATT link directly, then drops the reader so isAvailable
        // and isCardPresent return false.
        cardRemoved();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // A closed link reports no disconnection, so a caller still waiting in connect or
        // sendCardCommand is woken here with the same error as on a GATT disconnect.
        synchronized (simpleLock) {
            response = null;
            error = 1007;
            simpleLock.notify();
        }
        reader = null;
        BluetoothReaderInterface.getInstance().removeReader(this);
        Log.i("idoss__card_reader", "ACS reader disconnected");
    }

    @Override
    public String getDeviceAddress() {
        return device.getAddress();
    }

    @Override
    public String getName() {
        return device.getName();
    }

    @Override
    public int getProtocol() {
        return 2;
    }

    @Override
    public boolean isAvailable() {
        return reader != null;
    }

    @Override
    public boolean isCardPresent() {
        if (reader != null) {
            // For example, status 2 gives true; 0, 1 or 255 give false, and any status gives false
            // once reader is null.
            if (status != 255 && status != 0 && status != 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized byte[] sendCardCommand(byte[] command) throws CardSystemException {
        synchronized (simpleLock) {
            // A local copy is checked for null because the disconnect paths can clear the field at
            // any time.
            com.obvario.bluetooth.BluetoothReader acsReader = reader;
            if (acsReader == null) {
                throw new CardNotPresentException("Card not present");
            }
            // The command is sent while simpleLock is held; a callback registered in
            // onAttachReader then stores the result and notifies.
            acsReader.transmitApdu(command);
            try {
                simpleLock.wait();
            } catch (InterruptedException e) {
                throw new CardSystemException("APDU transmit interrupted");
            }
            if (error != 0) {
                throw new CardSystemException("APDU transmit failed");
            }
            return response;
        }
    }
}

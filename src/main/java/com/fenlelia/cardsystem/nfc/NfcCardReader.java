/*
 * Tracks the single NFC tag currently in the field and exposes it as a card reader. Each new tag
 * arrives through setIsoDep, which closes the previous tag, connects the new one, marks the card
 * present and starts a main-thread checker that calls isCardPresent every 500 ms until it reports
 * absence. isCardPresent both tests the link and tries to reconnect; if reconnecting fails it
 * clears the present flag and notifies listeners. connect hands out NfcCardConnection objects that
 * share the same IsoDep, and isodep and cardPresent are guarded by the instance lock.
 */
package com.fenlelia.cardsystem.nfc;

import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Looper;

import com.fenlelia.cardsystem.CardConnection;
import com.fenlelia.cardsystem.CardNotPresentException;
import com.fenlelia.cardsystem.CardReader;
import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.cardsystem.CardSystemException;
import com.fenlelia.scmiddleware.Log;

/**
 * A card reader object for a NFC card.
 * A card reader exposes and manages a card connection
 */
public class NfcCardReader extends CardReader
{
    /**
     * The android ISO-DEP object to communicate with the NFC card
     */
    private IsoDep isodep;

    /**
     * Is the card present ?
     */
    private boolean cardPresent = false;

    public static String LOG_TAG = "idoss__cardsystem__nfc";

    /**
     * Bound to the main looper, so the status checker always runs on the UI thread, whichever
     * thread calls setIsoDep.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable statusChecker = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself only while the card is present. The first false result ends the
            // loop, and isCardPresent has already notified listeners by then.
            if (NfcCardReader.this.isCardPresent()) {
                NfcCardReader.this.handler.postDelayed(NfcCardReader.this.statusChecker, 500);
            }
        }
    };

    /**
     * @param cardSystemIn The card system attached to the reader
     */
    public NfcCardReader(CardSystem cardSystemIn)
    {
        super(cardSystemIn);
    }

    /**
     * @return the card connection
     * @throws CardSystemException If the card is not present
     */
    @Override
    public CardConnection connect() throws CardSystemException
    {
        // The presence check may itself attempt a reconnect. The returned connection shares this
        // reader's isodep, so a later setIsoDep closes the tag beneath it.
        if (!isCardPresent()) {
            throw new CardNotPresentException("Card not present");
        }
        return new NfcCardConnection(isodep);
    }

    /**
     * @return The device address
     */
    @Override
    public String getDeviceAddress()
    {
        return "NfcCardReader";
    }

    /**
     * @return the feature provided by the NFC reader
     */
    @Override
    public String getFeature()
    {
        return "nfc";
    }

    /**
     * @return the NFC card reader name
     */
    @Override
    public String getName()
    {
        return "NFC Interface";
    }

    /**
     * @return True if the card is available on the reader
     */
    @Override
    public boolean isAvailable()
    {
        // Without a context the reader reports itself unavailable instead of throwing.
        if (system.getContext() == null) {
            return false;
        }
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(system.getContext());
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * @return true if the card is present
     */
    @Override
    public boolean isCardPresent()
    {
        synchronized (this) {
            boolean isPresent = false;
            if (isodep != null) {
                // Once cardPresent is false, no reconnect is attempted until setIsoDep supplies a
                // tag again.
                if (!cardPresent) {
                    return false;
                }
                try {
                    isPresent = isodep.isConnected();
                } catch (Exception e) {
                    Log.d(LOG_TAG, "dep.isConnected failed", e);
                    isPresent = false;
                }
                // A link that dropped is reconnected; a successful reconnect reports the card as
                // present.
                if (!isPresent) {
                    try {
                        Log.i(LOG_TAG, "Try reconnecting NFC ISO-DEP");
                        isodep.connect();
                        Log.i(LOG_TAG, "Reconnect successful");
                        isPresent = true;
                    } catch (Exception e) {
                        Log.i(LOG_TAG, "Reconnect failed", e);
                        // Clearing the flag makes later calls return false at once. Listeners are
                        // notified while the lock is still held.
                        cardPresent = false;
                        notifyStatusChange();
                    }
                }
            }
            return isPresent;
        }
    }

    /**
     * Only a tag that is currently connected is closed and reopened. Errors are logged rather than
     * thrown, and cardPresent is left unchanged.
     */
    public void reconnect()
    {
        if (isodep != null) {
            try {
                Log.i(LOG_TAG, "Try explicitly reconnecting NFC ISO-DEP");
                if (isodep.isConnected()) {
                    isodep.close();
                    isodep.connect();
                }
                Log.i(LOG_TAG, "Reconnect successful");
            } catch (Exception e) {
                Log.i(LOG_TAG, "Reconnect failed: " + e.getMessage());
            }
        }
    }

    /**
     * Update the NFC tag information after an event (appearance or disappearance)
     *
     * @param dep The new NFC tag
     */
    public void setIsoDep(IsoDep dep)
    {
        synchronized (this) {
            if (isodep != null) {
                try {
                    // Close errors are ignored so a stale tag can never block the swap to the new
                    // one.
                    isodep.close();
                } catch (Exception e) {
                }
            }
            isodep = dep;
            if (isodep != null) {
                try {
                    Log.i(LOG_TAG, "Connecting NFC ISO-DEP");
                    // cardPresent is set only after connect succeeds. Each successful call posts
                    // another checker run, and the 10000 ms transceive timeout is applied after
                    // connecting.
                    isodep.connect();
                    cardPresent = true;
                    handler.postDelayed(statusChecker, 500);
                    isodep.setTimeout(10000);
                } catch (Exception e) {
                    Log.i(LOG_TAG, "Connection failed: " + e.getMessage());
                }
            } else {
                // With a null tag, isodep becomes null, and isCardPresent then returns false.
                Log.i(LOG_TAG, "NFC ISO-DEP null");
            }
        }
        Log.i(LOG_TAG, "notify status change");
        // Called outside the lock and on every call, including a null tag or a failed connect.
        notifyStatusChange();
    }
}

/*
 * Base type for a card reader of any transport, tied to one CardSystem. notifyStatusChange logs
 * the reader's current availability and card state, then hands the reader to that CardSystem to be
 * passed on. CardSystem keys its reader map by getName(), so two readers with the same name cannot
 * both be registered.
 */
package com.fenlelia.cardsystem;

import com.fenlelia.scmiddleware.Log;

/**
 * A card reader provide access to a connected card, be it through usb, ble, nfc, etc
 */
public abstract class CardReader {
    protected CardSystem system;
    public static final String FEATURE_USB = "usb", FEATURE_BLE = "bluetooth",
            FEATURE_NFC = "nfc";
    public static final String LOG_TAG = "idoss__card_reader";

    /**
     * @param system the system this reader will be part of, used to init class
     */
    public CardReader(CardSystem system) {
        this.system = system;
    }

    /**
     * Connect to the card that is currently in the reader.
     */
    public abstract CardConnection connect() throws CardSystemException;

    /**
     * Disconnect from the connected card
     */
    public void disconnect() {
        // Subclasses that do not override this only log a warning, and no state changes.
        Log.w(LOG_TAG, "reader disconnection not implemented.");
    }

    /**
     * Used to return a friendly device name for UI
     *
     * @return the reader name
     */
    public abstract String getName();

    /**
     * Used to return the internal unique id of connected device
     *
     * @return the reader internal device address
     */
    public abstract String getDeviceAddress();

    /**
     * Used to return the corresponding feature string
     *
     * @return the reader feature
     */
    public abstract String getFeature();

    /**
     * Used to query the current reader state
     *
     * @return true if the reader is available
     */
    public abstract boolean isAvailable();

    /**
     * Used to query the current card in reader state
     *
     * @return true if there is a card connected
     */
    public abstract boolean isCardPresent();

    /**
     * Used to notify status change (either reader state or card present) to other components
     */
    public void notifyStatusChange() {
        // Both queries run again at this point, so the log shows the state at notification time;
        // an available reader with no card logs "available no card present".
        Log.i(LOG_TAG, "Reader " + getName() + " status change: " + (isAvailable() ? "" : "un")
                + "available " + (isCardPresent() ? "" : "no ") + "card present");
        system.notifyStatusChange(this);
    }
}

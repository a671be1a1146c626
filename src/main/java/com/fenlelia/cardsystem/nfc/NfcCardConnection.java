/*
 * Wraps an Android IsoDep handle as a card connection. Commands pass straight through transceive,
 * and presence reflects the IsoDep connected state. The IsoDep is supplied by the reader and is
 * never opened or closed here, so its lifetime stays with the object that created it.
 */
package com.fenlelia.cardsystem.nfc;

import android.nfc.tech.IsoDep;

import com.fenlelia.cardsystem.CardConnection;
import com.fenlelia.cardsystem.CardSystemException;
import com.fenlelia.scmiddleware.Log;

/**
 * A NFC card connection object
 */
public class NfcCardConnection extends CardConnection
{
    private final IsoDep isodep;

    /**
     * @param isodepIn the isoDep object
     */
    public NfcCardConnection(IsoDep isodepIn)
    {
        isodep = isodepIn;
    }

    /**
     * Close the connection with the card.
     * Un-implemented method.
     */
    @Override
    public void close()
    {
    }

    /**
     * @return isoDep protocol
     */
    @Override
    public int getProtocol()
    {
        // Fixed value, not negotiated per card. It is the same number the USB reader's getProtocol
        // logs as T=1.
        return 2;
    }

    /**
     * @return true if the connection with the card is established
     */
    @Override
    public boolean isConnectionPresent()
    {
        return isodep.isConnected();
    }

    /**
     * Check if a connection keep alive is yet required.
     *
     * @return true if keep alive is needed
     */
    @Override
    public boolean isKeepAliveRequired()
    {
        return true;
    }

    /**
     * Send a command to the card.
     *
     * @param command the command sent
     * @return the card answer
     * @throws CardSystemException if the command fails
     */
    @Override
    public byte[] sendCommand(byte[] command) throws CardSystemException
    {
        try {
            // Any failure, including a tag leaving the field, is logged and rethrown as
            // CardSystemException. Only the message is carried over, so callers lose the original
            // exception type, and the message may be null.
            return isodep.transceive(command);
        } catch (Exception e) {
            Log.e("idoss", "Transceive error", e);
            throw new CardSystemException(e.getMessage());
        }
    }
}

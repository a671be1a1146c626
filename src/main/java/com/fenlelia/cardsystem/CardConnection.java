/*
 * Abstract base for an open link to a card. Subclasses report the protocol and whether the link is
 * still usable, exchange raw command bytes and close the link. The keep-alive query defaults to
 * false and logs its answer.
 */
package com.fenlelia.cardsystem;

import com.fenlelia.scmiddleware.Log;

public abstract class CardConnection {

	/**
	 * DelegatedCardConnection turns these values into "T=0" and "T=1" in its log line.
	 */
	public static final int PROTOCOL_T0 = 1;
	public static final int PROTOCOL_T1 = 2;

	/**
	 * @return Currently supported protocol
	 */
	public abstract int getProtocol();

	/**
	 * @return False if connection is closed or is not present anymore
	 */
	public abstract boolean isConnectionPresent();

	/**
	 * Send raw APDU command.
	 *
	 * @param command the command to send
	 * @return the response from card
	 * @throws CardSystemException if any problems
	 */
	public abstract byte[] sendCommand(byte[] command) throws CardSystemException;

	/**
	 * Return false by default.
	 * @return whether to employ the keep-alive mechanism to execute simple command.
	 */
	public boolean isKeepAliveRequired() {
		Log.i(CardSystem.LOG_TAG_JNI, getClass().getSimpleName() + " isKeepAliveRequired () : "+ false);
		return false;
	}


	/**
	 * Closes opened connection.
	 */
	public abstract void close();

}

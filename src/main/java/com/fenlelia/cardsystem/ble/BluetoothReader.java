/*
 * Base for Bluetooth card readers: it passes the card system to the delegated-connection reader
 * and reports the feature as "bluetooth".
 */
package com.fenlelia.cardsystem.ble;

import com.fenlelia.cardsystem.CardReaderWithDelegatedConnection;
import com.fenlelia.cardsystem.CardSystem;

public abstract class BluetoothReader extends CardReaderWithDelegatedConnection {

	@Override
	public String getFeature() {
		return "bluetooth";
	}

	public BluetoothReader(CardSystem system) {
		super(system);
	}
}

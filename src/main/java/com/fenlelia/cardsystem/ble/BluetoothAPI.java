/*
 * Declares the Bluetooth operations as default methods that fail with an SCMException carrying
 * NO_BLUETOOTH and one fixed code, so an implementor overrides only what its variant supports.
 * isScanning instead returns false, so callers can poll it without handling an exception.
 */
package com.fenlelia.cardsystem.ble;

import com.fenlelia.scmapi.SCMException;

interface BluetoothAPI {

	static final String NO_BLUETOOTH = "no bluetooth for this variant";

	default String getDetectedBluetoothDevicesJson() throws SCMException {
		throw new SCMException(NO_BLUETOOTH, 2147483848L);
	}

	default boolean isConnectablePeripheral(String address) throws SCMException {
		throw new SCMException(NO_BLUETOOTH, 2147483848L);
	}

	default boolean startScan() throws SCMException {
		throw new SCMException(NO_BLUETOOTH, 2147483848L);
	}

	default boolean stopScan() throws SCMException {
		throw new SCMException(NO_BLUETOOTH, 2147483848L);
	}

	default boolean isScanning() {
		return false;
	}

	default boolean isExistingPeripheral(String address) throws SCMException {
		throw new SCMException(NO_BLUETOOTH, 2147483848L);
	}

	default boolean releasePeripheral(boolean releaseBonding) throws SCMException {
		throw new SCMException(NO_BLUETOOTH, 2147483848L);
	}
}

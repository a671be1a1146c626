/*
 * Reset and power actions, each mapped to a two-byte command code whose second byte counts up from
 * 0 in declaration order.
 */
package com.raltavan.bledevices;

enum ResetOrPowerAction {
	COLD_RESET(new byte[] { 0x00, 0x00 }),
	WARM_RESET(new byte[] { 0x00, 0x01 }),
	POWER_OFF(new byte[] { 0x00, 0x02 }),
	DEFAULT_DEVICE_RESET(new byte[] { 0x00, 0x03 }),
	PAIRINGS_RESET(new byte[] { 0x00, 0x04 }),
	MODES_RESET(new byte[] { 0x00, 0x05 });
	public final byte[] commandBytes;
	private ResetOrPowerAction(byte[] commandBytes) {
		this.commandBytes = commandBytes;
	}
}

/*
 * Keys for querying a device: identity fields such as name, serial number and software version,
 * the logical name, bonding and connection handles, supported limits and power settings. The
 * constants carry no data, so each one is identified only by its name and ordinal, and inserting a
 * constant before others shifts their ordinals.
 */
package com.raltavan.bledevices;

/**
 * Device information request enumeration.
 */
public enum DeviceInformation {
    /**
     * Enum elements for device information requests.
     */
    BLE_NAME, SERIAL_NUMBER, MAC_ADDRESS, SOFTWARE_VERSION,
    /**
     * The first six constants are fixed identity values of the device itself; the rest concern
     * handles, limits and power behaviour.
     */
    CONTROLLER_SERIAL_NUMBER, BATCH_NUMBER,

    /**
     * Logical device name
     */
    LOGICAL_NAME,

    /**
     * Default connected device handle
     */
    HANDLE_DEFAULT_CONNECTED,

    /**
     * Available modes.
     */
    AVAILABLE_MODES,

    /**
     * Bonded device handles.
     */
    HANDLE_BONDED_LIST,

    /**
     * Bonded device's name
     */
    HANDLE_BONDED_NAME,

    /**
     * Connected state of a handle.
     */
    HANDLE_IS_CONNECTED,

    /**
     * Present device handle.
     */
    PRESEND_DEVICE_HANDLE,

    /**
     * Maximum bonded devices supported count.
     */
    MAX_BONDED_COUNT,

    /**
     * Maximum connected devices supported count.
     */
    MAX_CONNECTED_COUNT,

    /**
     * Idle time before power off.
     */
    IDLE_TIME_BEFORE_POWER_OFF,

    /**
     * Power off when charging.
     */
    POWER_OFF_WHEN_CHARGING;

    DeviceInformation() {

    }
}

/*
 * Error value returned by device operations, built from a status out of the nested enum, a
 * free-text description and an integer control value. The prototype channel creates it with a null
 * description and a control of 0 for every operation it does not support.
 */
package com.raltavan.bledevices;

/**
 * Device error definition.
 */
public final class DoKeyError {

    /**
     * Error's status.
     */
    public enum DoKeyErrorStatus {
        /**
         * NO_ERROR comes first, so it is the status with ordinal 0.
         */
        NO_ERROR,
        SCAN_FAILED_ERROR,
        BAD_FORMATTING_REQUEST,
        CHANNEL_IS_NOT_ACTIVATED,
        DEVICE_DID_DISCONNECT,
        MALFORMED_DEVICE_NAME,
        MALFORMED_DEVICE_SERIALNUMBER,
        MALFORMED_DEVICE_MAC_ADDRESS,
        MALFORMED_DEVICE_SOFTWARE_VERSION,
        MALFORMED_DEVICE_CONTROLLER_SERIAL_NUMBER,
        TIMEOUT,
        TO_LARGE_MESSAGE,
        TRYING_TO_READ_RESPONSE_BEFORE_END_OF_WRITING,
        UNEXPECTED_RESPONSE_COMMAND,
        UNEXPECTED_RESPONSE_RFU,
        UNEXPECTED_ERROR,
        USER_ABORTED_COMMAND,
        NOT_IMPLEMENTED,
        BAD_MASK,
        BAD_VALUE,
        FAILED_RESPONSE,
        INVALID_GIVEN_NAME,
        NO_DEVICE_WITH_HANDLE,
        NO_SESSION_CAN_BE_OPENED,
        NO_SESSION_IN_PLACE,
        OUT_OF_RANGE,
        DISCOVER_CARD_CONTENT,
        WRONG_PIN_CODE,
        FAILED_LOGIN,
        FAILED_SIGN,
        WRONG_HASH_ALGORITHM,
        WRONG_HASH_LENGTH;

        DoKeyErrorStatus() {

        }
    }

    public DoKeyError(DoKeyErrorStatus status, String description, int control) {
    }
}

/*
 * Stages of a command exchange; commands start in WRITING and move to WAITING_DOKEY_RESPONSE after
 * the last chunk.
 */
package com.raltavan.bledevices.commands;

enum DoKeyResponseState {
    WRITING,
    WAITING_DOKEY_RESPONSE,
    CMD_RECEIVED,
    RFU_RECEIVED,
    RESPONSE_LENGTH_RECEIVED,
    RECEIVED_DOKEY_RESPONSE,
    CRC_RECEIVED
}

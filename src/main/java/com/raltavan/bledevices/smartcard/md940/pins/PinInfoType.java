/*
 * Enum of four pin info constants with no fields or methods.
 */
package com.raltavan.bledevices.smartcard.md940.pins;

public enum PinInfoType {
  REGULAR,
  EXTERNAL,
  CHALLENGE_RESPONSE,
  NO_PIN
}

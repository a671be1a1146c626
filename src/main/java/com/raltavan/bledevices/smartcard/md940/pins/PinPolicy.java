/*
 * Declares an empty final public class with no fields or methods.
 */
package com.raltavan.bledevices.smartcard.md940.pins;

public final class PinPolicy {
}

/*
 * Declares an empty public abstract class with no fields or methods.
 */
package com.raltavan.bledevices.smartcard;

public abstract class AbstractSmartCard {
}

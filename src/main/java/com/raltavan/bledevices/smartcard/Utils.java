/*
 * Declares an empty final public class with no fields or methods.
 */
package com.raltavan.bledevices.smartcard;

public final class Utils {
}

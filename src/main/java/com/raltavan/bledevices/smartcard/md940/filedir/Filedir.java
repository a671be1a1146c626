/*
 * Declares an empty final public class with no fields or methods.
 */
package com.raltavan.bledevices.smartcard.md940.filedir;

public final class Filedir {
}

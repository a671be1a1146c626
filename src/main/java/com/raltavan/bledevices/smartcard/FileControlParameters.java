/*
 * Declares an empty final package-private class with no fields or methods.
 */
package com.raltavan.bledevices.smartcard;

final class FileControlParameters {
}

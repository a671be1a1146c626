/*
 * Formats bytes as two hex digits each, optionally upper-cased and spaced; {0x0A, (byte)0xFF} with
 * both flags set gives "0A FF " with a trailing space.
 */
package com.raltavan.bledevices;

final public class Utilities {

    public static String toHexString(byte[] data, boolean formatUpperCase, boolean addSpace) {
        StringBuilder hexString = new StringBuilder();

        for (byte b : data) {
            hexString.append(String.format("%02x", b));
            hexString.append(addSpace ? " " : "");
        }

        String retVal = hexString.toString();
        if (formatUpperCase) {
            retVal = retVal.toUpperCase();
        }

        return retVal;
    }

}

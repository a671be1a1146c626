/*
 * Serializable response value whose equals, hashCode and toString are final, so subclasses cannot
 * change them. equals returns true at once for the same reference, returns false for anything that
 * is not a ResponseAPDU, and otherwise defers to Arrays.equals.
 */
package com.raltavan.bledevices;

import java.io.Serializable;
import java.util.Arrays;

public class ResponseAPDU implements Serializable {

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ResponseAPDU) {
            return Arrays.equals((byte[]) null, (byte[]) null);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode((byte[]) null);
    }

    @Override
    public final String toString() {
        throw null;
    }
}

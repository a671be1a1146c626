/*
 * Seven access constants in declared order, so their ordinals run from zero to six.
 */
package com.raltavan.bledevices.smartcard.md940.filedir;

public enum Access {
    INVALID,
    ALL_READ_USER_WRITE,
    USER_WRITE_AND_EXECUTE,
    ALL_READ_ADMIN_WRITE,
    UNKNOWN,
    USER_READ_AND_WRITE,
    ADMIN_READ_AND_WRITE,
}

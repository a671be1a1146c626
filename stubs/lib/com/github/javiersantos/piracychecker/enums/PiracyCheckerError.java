/*
 * Stand-in for the PiracyChecker library (not served by any registry): why a check failed.
 */
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    SIGNATURE_NOT_VALID,
    INVALID_INSTALLER_ID,
    PIRATE_APP_INSTALLED,
    THIRD_PARTY_STORE_INSTALLED,
    USING_DEBUG_APP,
    USING_APP_IN_EMULATOR
}

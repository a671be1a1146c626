/*
 * Stand-in for the PiracyChecker library (not served by any registry): an accepted installer,
 * a = its package names separated by "|".
 */
package com.github.javiersantos.piracychecker.enums;

public enum InstallerID {
    GOOGLE_PLAY("com.android.vending|com.google.android.feedback");

    public final String a;

    InstallerID(String packages) {
        this.a = packages;
    }
}

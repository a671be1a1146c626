/*
 * Stand-in for the PiracyChecker library (not served by any registry): an installed app that the
 * unauthorized-app or store check found.
 */
package com.github.javiersantos.piracychecker.enums;

public final class PirateApp {
    public final String packageName;

    public PirateApp(String packageName) {
        this.packageName = packageName;
    }
}

/*
 * Stand-in for the PiracyChecker library (not served by any registry): the result callback.
 * b() is called when the app passes every check, a(error, pirateApp) when one fails.
 */
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public abstract class PiracyCheckerCallback {
    public abstract void b();

    public abstract void a(PiracyCheckerError error, PirateApp pirateApp);
}

/*
 * Stand-in for the PiracyChecker library (not served by any registry): holds the callback that
 * is told the app is not allowed (a.a(error, pirateApp)).
 */
package com.github.javiersantos.piracychecker;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;

public final class PiracyChecker$callback$2 {
    public final PiracyCheckerCallback a;

    public PiracyChecker$callback$2(PiracyCheckerCallback callback) {
        this.a = callback;
    }
}

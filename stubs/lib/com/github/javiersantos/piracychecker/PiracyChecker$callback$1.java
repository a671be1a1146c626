/*
 * Stand-in for the PiracyChecker library (not served by any registry): holds the callback that
 * is told the app is allowed (a.b()).
 */
package com.github.javiersantos.piracychecker;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;

public final class PiracyChecker$callback$1 {
    public final PiracyCheckerCallback a;

    public PiracyChecker$callback$1(PiracyCheckerCallback callback) {
        this.a = callback;
    }
}

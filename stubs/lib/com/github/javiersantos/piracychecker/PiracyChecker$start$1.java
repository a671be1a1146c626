/*
 * Stand-in for the PiracyChecker library (not served by any registry): the default callback used
 * when the caller gives none. Allowed: nothing to do. Not allowed: an activity that started the
 * check is closed.
 */
package com.github.javiersantos.piracychecker;

import android.app.Activity;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public final class PiracyChecker$start$1 extends PiracyCheckerCallback {
    private final PiracyChecker checker;

    public PiracyChecker$start$1(PiracyChecker checker) {
        this.checker = checker;
    }

    @Override
    public void b() {
    }

    @Override
    public void a(PiracyCheckerError error, PirateApp pirateApp) {
        if (checker.p instanceof Activity) ((Activity) checker.p).finish();
    }
}

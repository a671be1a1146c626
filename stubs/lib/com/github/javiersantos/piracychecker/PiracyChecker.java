/*
 * Stand-in for the PiracyChecker library (not served by any registry), with the members the app
 * sets and reads. The app runs the signing and installer checks itself; a(true) then runs the
 * extra checks switched on here and reports the outcome to the allow (m) or deny (n) callback:
 * f unauthorized (patching) apps installed, g third-party stores installed, h a debuggable build,
 * i an emulator. No check here can be switched off from outside the app's own settings.
 */
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.DialogFragment;

import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

import java.util.ArrayList;

public final class PiracyChecker {
    private static final String[] PATCHING_APPS = {
            "com.chelpus.lackypatch", "com.dimonvideo.luckypatcher", "cc.madkite.freedom"};
    private static final String[] THIRD_PARTY_STORES = {
            "com.blackmartalpha", "org.blackmart.market", "com.mobogenie.markets"};

    public Context p;
    public DialogFragment o;
    public boolean e;
    public boolean f;
    public boolean g;
    public boolean h;
    public boolean i;
    public String[] j = new String[0];
    public final ArrayList<InstallerID> k = new ArrayList<>();
    public PiracyChecker$callback$1 m;
    public PiracyChecker$callback$2 n;

    public PiracyChecker(Context context) {
        this.p = context;
    }

    /**
     * Runs the extra checks; possibleSuccess tells that every check before them passed.
     */
    public void a(boolean possibleSuccess) {
        PiracyCheckerError error = null;
        PirateApp app = null;
        if (f) app = installed(PATCHING_APPS);
        if (app != null) {
            error = PiracyCheckerError.PIRATE_APP_INSTALLED;
        } else if (g && (app = installed(THIRD_PARTY_STORES)) != null) {
            error = PiracyCheckerError.THIRD_PARTY_STORE_INSTALLED;
        } else if (h && p != null && (p.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            error = PiracyCheckerError.USING_DEBUG_APP;
        } else if (i && isEmulator()) {
            error = PiracyCheckerError.USING_APP_IN_EMULATOR;
        }
        if (possibleSuccess && error == null) {
            if (m != null) m.a.b();
        } else if (n != null) {
            n.a.a(error, app);
        }
    }

    private PirateApp installed(String[] packages) {
        if (p == null) return null;
        PackageManager packageManager = p.getPackageManager();
        for (String name : packages) {
            try {
                packageManager.getPackageInfo(name, 0);
                return new PirateApp(name);
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return null;
    }

    private static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}

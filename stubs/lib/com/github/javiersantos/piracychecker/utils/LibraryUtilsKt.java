/*
 * Stand-in for the PiracyChecker library (not served by any registry): the signing check.
 * b(context, signatures) is true when one of the app's signing certificates has a SHA-1 digest
 * whose Base64 form is among the expected signatures.
 */
package com.github.javiersantos.piracychecker.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public final class LibraryUtilsKt {
    private LibraryUtilsKt() {
    }

    @SuppressWarnings("deprecation")
    public static boolean b(Context context, String[] signatures) {
        if (signatures == null || signatures.length == 0) return false;
        List<String> expected = Arrays.asList(signatures);
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return false;
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
                if (expected.contains(Base64.encodeToString(digest, Base64.NO_WRAP))) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}

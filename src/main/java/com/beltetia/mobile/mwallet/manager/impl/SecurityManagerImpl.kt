/*
 * Decides whether the device and app pass the security checks and reports SECURE or INSECURE
 * through the result function. A rooted device fails at once when FOURTH_FLAG is set. Otherwise a
 * PiracyChecker is configured from the build flags, kept in checker and run step by step: first
 * the e check, then the installer check. SecurityPiracyCallback turns the checker's callbacks into
 * the status. release drops the checker so the next checkSecurity builds a new one.
 */
package com.beltetia.mobile.mwallet.manager.impl

import android.content.Context
import com.github.javiersantos.piracychecker.PiracyChecker
import com.github.javiersantos.piracychecker.`PiracyChecker$callback$1`
import com.github.javiersantos.piracychecker.`PiracyChecker$callback$2`
import com.github.javiersantos.piracychecker.`PiracyChecker$start$1`
import com.github.javiersantos.piracychecker.enums.InstallerID
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError
import com.github.javiersantos.piracychecker.utils.LibraryUtilsKt
import com.beltetia.mobile.mwallet.BuildConfig
import com.beltetia.mobile.mwallet.manager.SecurityManager
import com.scottyab.rootbeer.RootBeer

class SecurityManagerImpl: SecurityManager {
    private var checker: PiracyChecker? = null

    override fun checkSecurity(context: Context, result: (securityStatus: SecurityManager.SecurityStatus) -> Unit) {
        val rootBeer = RootBeer(context)
        // isRooted runs on every call, but only builds with FOURTH_FLAG set treat a rooted device
        // as INSECURE; other builds go on to the checker.
        if (rootBeer.isRooted() && BuildConfig.FOURTH_FLAG) {
            result.invoke(SecurityManager.SecurityStatus.INSECURE)
            return
        }

        val securityPiracyCallback = SecurityPiracyCallback { isSecure -> result.invoke(if(isSecure) SecurityManager.SecurityStatus.SECURE else SecurityManager.SecurityStatus.INSECURE) }
        // The checker is built only once per instance, so m and n hold the callback of the first
        // call, and later calls report through that first result function until release clears
        // checker.
        if (checker == null) {
            checker = PiracyChecker(context).apply {
                if(BuildConfig.THIRD_FLAG) {
                    k.addAll(listOf(InstallerID.GOOGLE_PLAY))
                }
                if(BuildConfig.FIFTH_FLAG) {
                    f = true
                    i = true
                    g = true
                    h = true
                }
                // Signature check with the expected signatures
                e = true
                j = arrayOf("Ey9QrGNi+07Xk9NLLtZRenXDv9Q=")
                m = `PiracyChecker$callback$1`(securityPiracyCallback)
                n = `PiracyChecker$callback$2`(securityPiracyCallback)
            }
        }

        val piracyChecker = checker
        if (piracyChecker != null) {
            // Without any callback a default one is installed
            if (piracyChecker.m == null && piracyChecker.n == null) {
                val startCallback = `PiracyChecker$start$1`(piracyChecker)
                piracyChecker.m = `PiracyChecker$callback$1`(startCallback)
                piracyChecker.n = `PiracyChecker$callback$2`(startCallback)
            }
            // When e is set and the context p is null or LibraryUtilsKt.b returns false for it and
            // j, SIGNATURE_NOT_VALID goes to n and the installer step never runs.
            if (piracyChecker.e) {
                val checkerContext = piracyChecker.p
                if (checkerContext == null || !LibraryUtilsKt.b(checkerContext, piracyChecker.j)) {
                    piracyChecker.n?.let { it.a.a(PiracyCheckerError.SIGNATURE_NOT_VALID, null) }
                    return
                }
            }
            val installerIds = piracyChecker.k
            // An empty k skips the installer step; THIRD_FLAG is the only place here that adds to
            // it.
            if (!installerIds.isEmpty()) {
                val checkerContext = piracyChecker.p
                var installerValid = false
                if (checkerContext != null) {
                    val validInstallers = ArrayList<String>()
                    val installerPackageName = checkerContext.packageManager.getInstallerPackageName(checkerContext.packageName)
                    for (installerId in installerIds) {
                        val idText = (installerId as InstallerID).a
                        // An entry may list several package names separated by "|"
                        val ids = if (idText.contains("|")) {
                            // For example, a text of x|y| splits into x, y and a trailing empty
                            // string, and dropLastWhile removes that empty entry, leaving two
                            // names.
                            val split = Regex("\\|").split(idText).dropLastWhile { it.isEmpty() }.toTypedArray()
                            ArrayList(listOf(*split))
                        } else {
                            ArrayList(listOf(idText))
                        }
                        validInstallers.addAll(ids)
                    }
                    // The install passes only if the PackageManager reports an installer name and
                    // it equals one of the collected names; a null context or a null installer
                    // name leaves installerValid false.
                    installerValid = installerPackageName != null && validInstallers.contains(installerPackageName)
                }
                if (!installerValid) {
                    piracyChecker.n?.let { it.a.a(PiracyCheckerError.INVALID_INSTALLER_ID, null) }
                    return
                }
            }
            // Reached only after both steps pass or are skipped.
            piracyChecker.a(true)
        }
    }

    override fun release() {
        val piracyChecker = checker
        if (piracyChecker != null) {
            // Calls dismiss on o and then clears o and p; nulling checker afterwards makes the
            // next checkSecurity build a fresh checker wired to its own result function.
            piracyChecker.o?.dismiss()
            piracyChecker.o = null
            piracyChecker.p = null
        }
        checker = null
    }

    companion object {
    }
}

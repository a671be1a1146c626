/*
 * Adapts the piracy checker callback to a single Boolean function: b() reports true, and a()
 * reports false whatever the error or pirate app.
 */
package com.beltetia.mobile.mwallet.manager.impl

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError
import com.github.javiersantos.piracychecker.enums.PirateApp

class SecurityPiracyCallback(private val callback: (isSecure: Boolean) -> Unit) : PiracyCheckerCallback() {
    override fun b() {
         callback(true)
    }

    override fun a(error: PiracyCheckerError, pirateApp: PirateApp?) {
        callback(false)
    }
}

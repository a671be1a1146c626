/*
 * The Application: keeps the application context for the classes that have none at hand, and
 * configures the network layer (INCommunication) and Firebase (messaging) before any service is
 * created.
 */
package com.beltetia.mobile.mwallet.app

import android.app.Application
import android.content.Context

import com.beltetia.mobile.incommunication.INCommunication
import com.google.firebase.FirebaseApp

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        synchronized(contextLock) { appContext = applicationContext }
        FirebaseApp.initializeApp(this)
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        INCommunication.instance = INCommunication(hashMapOf("X-App-Platform" to "android", "X-App-Version" to version))
    }

    companion object {
        val contextLock = Any()
        var appContext: Context? = null
    }
}

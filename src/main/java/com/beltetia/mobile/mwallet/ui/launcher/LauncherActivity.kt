/*
 * The launcher: runs the security check (root, signature, installer); an insecure device ends on
 * the security screen. Behind it, the version check compares this version with the minimum that
 * the back end requires (obsolete -> obsolete-version screen), then the screen for the wallet's
 * state opens.
 */
package com.beltetia.mobile.mwallet.ui.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.mwallet.manager.SecurityManager
import com.beltetia.mobile.mwallet.manager.impl.SecurityManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.requirements.Requirements
import com.beltetia.mobile.mwallet.ui.activation.ActivationActivity
import com.beltetia.mobile.mwallet.ui.main.MainActivity
import com.beltetia.mobile.mwallet.ui.obsolete.ObsoleteVersionActivity
import com.beltetia.mobile.mwallet.ui.security.SecurityActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LauncherActivity : BaseActivity(false) {

    private val securityManager: SecurityManager = SecurityManagerImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        securityManager.checkSecurity(this) { status ->
            if (status == SecurityManager.SecurityStatus.SECURE) checkVersion() else open(SecurityActivity::class.java)
        }
    }

    override fun onDestroy() {
        securityManager.release()
        super.onDestroy()
    }

    /**
     * Behind the security gate. A failed or empty answer does not block the app: the version is
     * then taken as current.
     */
    fun checkVersion() {
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        Service.REQUIREMENTS.instance.createApi(this, 15L).getRequirements().enqueue(object : Callback<Requirements> {
            override fun onResponse(call: Call<Requirements>, response: Response<Requirements>) {
                val minVersion = response.body()?.mobile?.app?.android?.minVersion
                if (minVersion != null && isOlder(version, minVersion)) open(ObsoleteVersionActivity::class.java) else openWallet()
            }

            override fun onFailure(call: Call<Requirements>, t: Throwable) = openWallet()
        })
    }

    private fun openWallet() {
        open(if (UserData.getWalletState(this) == WalletState.READY) MainActivity::class.java else ActivationActivity::class.java)
    }

    private fun open(activity: Class<out Activity>) {
        startActivity(Intent(this, activity))
        finish()
    }

    companion object {
        /**
         * Compares dotted version numbers part by part, a missing part counting as 0: "2.1.9" is
         * older than "2.1.20", "2.2" is not older than "2.1.20".
         */
        fun isOlder(version: String, minVersion: String): Boolean {
            val current = version.split('.').map { it.trim().toIntOrNull() ?: 0 }
            val minimum = minVersion.split('.').map { it.trim().toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(current.size, minimum.size)) {
                val a = current.getOrElse(i) { 0 }
                val b = minimum.getOrElse(i) { 0 }
                if (a != b) return a < b
            }
            return false
        }
    }
}

/*
 * Hosts the main screen (MainRootFragment) while the session lasts. A session reset locks the
 * wallet again; a deleted wallet goes back to the start, and a wallet locked by the back end is
 * deleted and the app closed.
 */
package com.beltetia.mobile.mwallet.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.event.SessionResetEvent
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.manager.SessionManager
import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.databinding.ActivityMainBinding
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent
import com.beltetia.mobile.mwallet.manager.impl.SessionManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.WalletManagerImpl
import com.beltetia.mobile.mwallet.ui.launcher.LauncherActivity

import mc.gouv.mconnect.R

class MainActivity : BaseActivity(true) {

    private val sessionObserver = Observer<SessionResetEvent> {
        (supportFragmentManager.findFragmentById(R.id.main_root) as? MainRootFragment)?.showPinDialog(true)
    }

    private val appObserver = Observer<Any> { event ->
        when (event) {
            is WalletDeletedEvent -> resetWallet(false)
            is DeleteWalletAndLockApp -> resetWallet(true)
        }
    }

    override fun getSessionManager(): SessionManager = SessionManagerImpl.getInstance()

    override fun getLifecycleObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>> =
        mapOf(AppLiveDataBus to appObserver, SessionManagerImpl.getInstance().resetBus to sessionObserver)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityMainBinding.inflate(layoutInflater).root)
    }

    private fun resetWallet(lock: Boolean) {
        WalletManagerImpl().initialize(this)
        if (lock) {
            Toast.makeText(this, R.string.wallet_locked, Toast.LENGTH_LONG).show()
            finishAffinity()
        } else {
            startActivity(Intent(this, LauncherActivity::class.java))
            finish()
        }
    }

    companion object {
        /** Set when the wallet has just been activated: the onboarding success dialog shows. */
        const val EXTRA_ONBOARDING = "onboarding"
    }
}

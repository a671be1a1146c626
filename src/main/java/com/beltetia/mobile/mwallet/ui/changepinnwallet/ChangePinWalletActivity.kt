/*
 * Hosts the change-PIN screen (ChangePinWalletRootFragment), opened from the settings. A session
 * reset or a finished change closes it.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet

import android.os.Bundle

import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.event.SessionResetEvent
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.manager.SessionManager
import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.mwallet.databinding.ActivityChangePinWalletBinding
import com.beltetia.mobile.mwallet.manager.impl.SessionManagerImpl

import mc.gouv.mconnect.R

class ChangePinWalletActivity : BaseActivity(true) {

    /**
     * Any session reset closes the screen, whatever step the change-PIN flow has reached.
     */
    private val sessionObserver = Observer<SessionResetEvent> { finish() }

    override fun getSessionManager(): SessionManager = SessionManagerImpl.getInstance()

    /**
     * Pairs the reset bus of the same SessionManagerImpl singleton that getSessionManager returns
     * with the observer that closes the screen.
     */
    override fun getLifecycleObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>> =
        mapOf(SessionManagerImpl.getInstance().resetBus to sessionObserver)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onBackPressed looks for the root fragment by the change_pin_wallet_root id in this
        // layout.
        setContentView(ActivityChangePinWalletBinding.inflate(layoutInflater).root)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val root = supportFragmentManager.findFragmentById(R.id.change_pin_wallet_root) as? ChangePinWalletRootFragment
        // A true result from goBack means the root fragment consumed the back press. A false
        // result, or a missing root, falls back to the default back handling.
        if (root?.goBack() != true) super.onBackPressed()
    }
}

/*
 * Hosts the activation of a wallet (ActivationRootFragment), from the introduction to the proof
 * of identity. The card system follows its lifecycle, as the ID-card step reads the card here.
 */
package com.beltetia.mobile.mwallet.ui.activation

import android.content.Intent
import android.os.Bundle

import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.mwallet.databinding.ActivityActivationBinding

import com.fenlelia.cardsystem.CardSystem
import com.fenlelia.scmapiembed.SCMHelper
import mc.gouv.mconnect.R

class ActivationActivity : BaseActivity(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(SCMHelper.lifecycleObserver)
        setContentView(ActivityActivationBinding.inflate(layoutInflater).root)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        CardSystem.getCardSystem().checkIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CardSystem.getCardSystem().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val root = supportFragmentManager.findFragmentById(R.id.activation_root) as? ActivationRootFragment
        if (root?.goBack() != true) super.onBackPressed()
    }
}

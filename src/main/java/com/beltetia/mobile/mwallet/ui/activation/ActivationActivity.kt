/*
 * Hosts the activation of a wallet (ActivationRootFragment), from the introduction to the proof
 * of identity.
 */
package com.beltetia.mobile.mwallet.ui.activation

import android.os.Bundle

import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.mwallet.databinding.ActivityActivationBinding

import mc.gouv.mconnect.R

class ActivationActivity : BaseActivity(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityActivationBinding.inflate(layoutInflater).root)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val root = supportFragmentManager.findFragmentById(R.id.activation_root) as? ActivationRootFragment
        if (root?.goBack() != true) super.onBackPressed()
    }
}

/*
 * Shown when the security check fails (rooted device, or not the signed build from the expected
 * installer): the app cannot be used; the button closes it.
 */
package com.beltetia.mobile.mwallet.ui.security

import android.os.Bundle

import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.mwallet.databinding.ActivitySecurityBinding

class SecurityActivity : BaseActivity(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySecurityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.button.setOnClickListener { finishAffinity() }
    }
}

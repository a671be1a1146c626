/*
 * Shown when this version is older than the minimum the back end requires; the button opens the
 * app's page in the store.
 */
package com.beltetia.mobile.mwallet.ui.obsolete

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.mwallet.databinding.ActivityObsoleteVersionBinding

class ObsoleteVersionActivity : BaseActivity(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityObsoleteVersionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.button.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }
}

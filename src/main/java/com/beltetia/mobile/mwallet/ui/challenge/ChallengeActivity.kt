/*
 * Hosts the answer to a service's authentication request (ChallengeRootFragment, on the challenge
 * kept in UserData), or, opened by a deep link, the identity provider's web page
 * (IdentityProviderRootFragment, on the link's data). The card system follows its lifecycle, as
 * the high level reads the ID card here.
 */
package com.beltetia.mobile.mwallet.ui.challenge

import android.content.Intent
import android.os.Bundle

import com.beltetia.mobile.incommon.ui.BaseActivity
import com.beltetia.mobile.incommon.ui.FeatureFragment
import com.beltetia.mobile.mwallet.databinding.ActivityChallengeBinding

import com.fenlelia.cardsystem.CardSystem
import com.fenlelia.scmapiembed.SCMHelper
import mc.gouv.mconnect.R

class ChallengeActivity : BaseActivity(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        lifecycle.addObserver(SCMHelper.lifecycleObserver)
        setContentView(ActivityChallengeBinding.inflate(layoutInflater).root)
        if (savedInstanceState == null) {
            val root = if (intent.data != null) IdentityProviderRootFragment() else ChallengeRootFragment()
            supportFragmentManager.beginTransaction().add(R.id.root_layout, root, ROOT_TAG).commitNow()
        }
    }

    override fun onDestroy() {
        if (activity === this) activity = null
        super.onDestroy()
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
        val root = supportFragmentManager.findFragmentByTag(ROOT_TAG) as? FeatureFragment
        if (root?.goBack() != true) super.onBackPressed()
    }

    companion object {
        private const val ROOT_TAG = "ChallengeRoot"

        /** The challenge screen on display, closed when a newer challenge arrives. */
        var activity: ChallengeActivity? = null
    }
}

/*
 * Hosts the identity provider web screen in container_identity_provider. The default tag, like
 * every other tag passed to createFragment, yields a new IdentityProviderWebFragment, and any
 * parcelables are ignored.
 */
package com.beltetia.mobile.mwallet.ui.challenge

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.beltetia.mobile.incommon.ui.FeatureFragment
import com.beltetia.mobile.mwallet.ui.challenge.webview.IdentityProviderWebFragment
import mc.gouv.mconnect.R

/**
 * Root fragment hosting the identity provider web screen.
 */
class IdentityProviderRootFragment : FeatureFragment() {
    public override fun getContainerId(): Int = R.id.container_identity_provider

    override fun getDefaultTag(): String = FRAGMENT_WEB_TAG

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        return layoutInflater.inflate(
            R.layout.identity_provider_root_fragment, viewGroup, false
        )
    }

    override fun createFragment(
        tag: String,
        vararg parcelables: Parcelable
    ): Fragment = when (tag) {
        // Each call builds a fresh instance, so no earlier web fragment is reused here.
        FRAGMENT_WEB_TAG -> IdentityProviderWebFragment()
        else -> IdentityProviderWebFragment()
    }

    companion object {
        const val FRAGMENT_WEB_TAG = "IdProviderWebFragment"
    }

}

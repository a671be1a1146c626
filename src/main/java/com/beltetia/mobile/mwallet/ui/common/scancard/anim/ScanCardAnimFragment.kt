/*
 * Hosts the card-scan animation screen. The layout is inflated as a plain view, then onViewCreated
 * checks that the header and the web view both exist and wraps only the web view in the binding.
 * In debug builds the web view gets JavaScript enabled, loads the bundled animation page from the
 * app assets and then runs a script call. In other builds the view is bound but nothing is loaded.
 * onDestroyView drops the binding, so it is non-null only between view creation and view
 * destruction.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.anim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.beltetia.mobile.incommon.ui.BaseFragment
import com.beltetia.mobile.walletcommon.ui.header.Header
import com.beltetia.mobile.mwallet.BuildConfig
import com.beltetia.mobile.mwallet.databinding.ScanCardAnimFragmentBinding

import mc.gouv.mconnect.R

class ScanCardAnimFragment: BaseFragment(), ScanCardAnimView {

    var binding: ScanCardAnimFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.scan_card_anim_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Shows the scan animation, and hides it again.
     */
    fun startAnimation() {
        binding?.webView?.visibility = View.VISIBLE
    }

    fun cancelAnimation() {
        binding?.webView?.visibility = View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each required view is looked up in turn; the first one missing is reported by its resource name
        var missingId = R.id.activation_header
        if (ViewBindings.findChildViewById<Header>(view, missingId) != null) {
            missingId = R.id.scan_card_web_anim
            val webView = ViewBindings.findChildViewById<WebView>(view, missingId)
            if (webView != null) {
                // The header only has to be present; the binding does not keep it.
                binding = ScanCardAnimFragmentBinding(view as ConstraintLayout, webView)

                if(BuildConfig.DEBUG) {
                    binding?.webView?.apply {
                        settings.javaScriptEnabled = true

                        loadUrl("file:///android_asset/animation_nfc_android.html")

                        if (BuildConfig.DEBUG) {
                            loadUrl("javascript:lottie.loadAnimation(params)")
                        }
                    }
                }
                return
            }
        }
        // Reached when either lookup fails, while missingId still holds the ID being looked up;
        // for example, a layout with the header but no web view reports the scan_card_web_anim ID.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}

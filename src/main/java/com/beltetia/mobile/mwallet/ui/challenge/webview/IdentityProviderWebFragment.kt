/*
 * Shows an identity provider's login page in a WebView and watches its traffic to end the
 * challenge. A presenter built from the hosting activity's intent supplies the redirect URI and
 * the browser app that URLs are handed back to. When the page navigates to a URL containing that
 * redirect URI, or an SSL error is aborted, MainActivity is brought to the front, a URL is opened
 * in the browser app and the activity finishes. A request to the finalize path marks the presenter
 * finalized under its lock. It may also post ShowIdentityProviderEvent on the shared bus, and this
 * fragment's observer answers that event by finishing the activity.
 */
package com.beltetia.mobile.mwallet.ui.challenge.webview

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.inauthentication.model.INChallengeResultState
import com.beltetia.mobile.mwallet.BuildConfig
import com.beltetia.mobile.mwallet.databinding.IdentityProviderWebFragmentBinding
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeLiveDataBus
import com.beltetia.mobile.mwallet.ui.challenge.event.ShowIdentityProviderEvent
import com.beltetia.mobile.mwallet.ui.main.MainActivity
import mc.gouv.mconnect.R

class IdentityProviderWebFragment : FeatureChildFragment() {

    /**
     * This is null when the fragment has no activity at view creation. Every use below is
     * null-safe, so redirect detection and the browser handoff are then skipped.
     */
    var presenter: IdentityProviderWebPresenterImpl? = null
    private var binding: IdentityProviderWebFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.identity_provider_web_fragment, container, false)
    }

    override fun onDestroy() {
        // observeForever is not tied to a lifecycle, so the observer must be removed here.
        // Otherwise it would outlive the fragment and keep finishing the activity on later events.
        ChallengeLiveDataBus.instance.removeObserver(observer)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is only valid between onViewCreated and onDestroyView, so it is dropped
        // together with the view.
        binding = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = IdentityProviderWebFragmentBinding.bind(view)
        ChallengeLiveDataBus.instance.observeForever(observer)

        presenter = activity?.intent?.let { intent ->
            IdentityProviderWebPresenterImpl(intent)
        }

        binding!!.identityProviderWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return request?.url?.let { uri ->
                    val uriString = uri.toString()
                    val readyToFinalize =
                        presenter?.redirectUri?.let { uriString.contains(it) }
                            ?.takeIf { it }
                    // The order is: MainActivity is reordered to the front, the redirect URL goes
                    // to the browser app, then this activity closes.
                    if(readyToFinalize == true) {
                        presenter?.let {
                            val context = activity
                            val intent = Intent(context, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            context?.startActivity(intent)
                        }
                        presenter?.openInBrowserApp(uriString)
                        activity?.finish()
                    }
                    readyToFinalize
                } ?: false
            }

            // Neither dialog can be cancelled, so the handler is settled only through one of its
            // buttons.
            override fun onReceivedSslError(v: WebView, handler: SslErrorHandler, er: SslError) {
                if(BuildConfig.SSL_NO_CHECK) {
                    AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(R.string.common_information)
                        .setMessage(R.string.web_view_ssl_error)
                        .setPositiveButton(R.string.common_understood) { dialog, which -> handler.proceed() }
                        .setNegativeButton(R.string.common_cancel) { dialog, which -> abortSslAndExit(handler) }
                        .create()
                        .show()
                } else {
                    // Without the build flag, the only button aborts through abortSslAndExit.
                    AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(R.string.common_information)
                        .setMessage(R.string.web_view_ssl_error_no_choice)
                        .setPositiveButton(R.string.common_understood) { dialog, which -> abortSslAndExit(handler) }
                        .create()
                        .show()
                }
            }

            override fun onReceivedClientCertRequest(
                view: WebView?,
                request: ClientCertRequest?
            ) {
                // Client certificate requests are declined, so the page continues without one.
                request?.ignore()
            }

            // WebView calls this off the main thread, which is why the presenter's state is
            // touched only while holding its lock.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                presenter?.let { presenter ->
                    val path = request?.url?.path ?: ""
                    // Only this exact path counts, since a query string is not part of the path. A
                    // null or CHALLENGE_SUCCESS result posts nothing. Any other result posts
                    // ShowIdentityProviderEvent, which the observer below turns into finishing the
                    // activity.
                    if(path == "/api/authentication/finalize")
                        synchronized(presenter) {
                            presenter.finalized = true
                            presenter.challengeResult?.takeIf {
                                (it != INChallengeResultState.CHALLENGE_SUCCESS)
                            }?.let {
                                ChallengeLiveDataBus.instance.post(ShowIdentityProviderEvent())
                            }
                        }
                }
                // No request is altered; deferring to the default lets WebView load it normally.
                return super.shouldInterceptRequest(view, request)
            }
        }

        binding!!.identityProviderWebView.apply {
            // JavaScript and DOM storage are turned on for the provider page, whose start URL is
            // the hosting activity's intent data.
            settings?.javaScriptEnabled = true
            settings?.domStorageEnabled = true
            loadUrl(activity?.intent?.data.toString())
        }
    }

    companion object {

        /**
         * Abort due to a SSL_ERROR: brings the main activity back to front, hands the original
         * URL back to the browser app and closes the current activity
         */
        private fun IdentityProviderWebFragment.abortSslAndExit(
            handler: SslErrorHandler
        ) {
            // The handler is cancelled before leaving, so the failed load does not go on.
            handler.cancel()
            presenter?.let {
                val context = activity
                val intent = Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context?.startActivity(intent)
            }
            // Hands the page's start URL, not the one that failed, back to the browser.
            presenter?.openInBrowserApp(activity?.intent?.data.toString())
            activity?.finish()
        }
    }

    /**
     * Any ShowIdentityProviderEvent closes the hosting activity, including one posted by this
     * fragment itself. Other events are ignored.
     */
    private val observer = Observer<Any> { event ->
        when (event) {
            is ShowIdentityProviderEvent -> {
                activity?.finish()
            }
        }
    }
}

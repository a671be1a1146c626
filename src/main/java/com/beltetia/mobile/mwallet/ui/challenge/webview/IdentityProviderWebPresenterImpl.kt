/*
 * Holds the state of one identity provider web session, read from the launching intent: the
 * calling browser's package and the redirect_uri query parameter. openInBrowserApp reopens a URL
 * in that browser through the application context, which it reads under App.contextLock.
 */
package com.beltetia.mobile.mwallet.ui.challenge.webview

import android.content.Intent
import android.net.Uri
import com.beltetia.mobile.inauthentication.model.INChallengeResultState
import com.beltetia.mobile.mwallet.app.App

class IdentityProviderWebPresenterImpl(intent: Intent) :
    IdentityProviderWebPresenter {

    /**
     * Package of the browser that sent the intent, taken from the standard browser application-id
     * extra. When it is null, openInBrowserApp does nothing.
     */
    val appId: String? = intent.extras?.getString(
        "com.android.browser.application_id"
    )

    val redirectUri: String? = intent.data?.getQueryParameter("redirect_uri")

    /**
     * The fragment reads and writes these fields inside synchronized(presenter).
     */
    var finalized: Boolean = false
    var challengeResult: INChallengeResultState? = null

    fun openInBrowserApp(url: String) {
        val context = synchronized(App.contextLock) { App.appContext }
        val applicationContext = context?.applicationContext
        val intentOpenBrowser = appId?.let { id ->
            applicationContext?.packageManager?.getLaunchIntentForPackage(id)?.apply {
                action = Intent.ACTION_VIEW
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                data = Uri.parse(url)
                // The launcher component and category are removed, so the intent resolves as a
                // view of the URL rather than the app's start screen.
                component = null
                removeCategory(Intent.CATEGORY_LAUNCHER)
                putExtra("create_new_tab", false)
                putExtra(
                    "com.android.browser.application_id",
                    id
                )
            }
        }
        // If there is no browser package, launch intent or context, nothing is started and no
        // error is raised.
        if (intentOpenBrowser != null && applicationContext != null) {
            applicationContext.startActivity(intentOpenBrowser)
        }
    }
}

/*
 * Hosts the SCM manager page in a WebView served by the local SCM server. onCreate initialises the
 * card system, registers SCMHelper's lifecycle observer and hands the layout's WebView to
 * setWebView. setWebView tells any previous page it is closing and loads the manager page with a
 * JavaScript callback bridge. Pause, resume and toolbar-back events reach the page's scripts as
 * javascript: URLs, and permission results go to the card system.
 */
package com.fenlelia.scmapi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmapi.Util;
import com.fenlelia.scmapiembed.SCMHelper;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;

import mc.gouv.mconnect.R;

/**
 * Activity displaying the SCM manager web page.
 */
public class ManagerActivity extends AppCompatActivity {
    /**
     * Callbacks to be called by Javascript
     */
    public interface ManagerCallbacks {

        /**
         * Controls visibility of the back button in the action bar.
         *
         * @param visible true to show back button on action bar
         */
        @JavascriptInterface
        void showBackButton(boolean visible);

        /**
         * Updates title in the action bar.
         *
         * @param newTitle new title
         */
        @JavascriptInterface
        void updateTitle(String newTitle);
    }

    public WebView webView = null;

    public ManagerActivity() {
    }

    /**
     * A null WebView returns silently. Otherwise a port of -1 means no server and throws; each
     * call creates a new environment. The URL joins the loopback address, the port, index.html,
     * and query parameters env and pubKeyPem. The key is URL-encoded because PEM text holds
     * characters such as '+', '/', '=' and line breaks.
     */
    public static void loadManagerPage(WebView paramWebView, ManagerCallbacks paramManagerCallbacks) throws SCMException {
        if (paramWebView == null)
            return;
        int port = SCWSSystem.isServerStarted();
        if (port == -1)
            throw new SCMException("SCM server is not started");
        long iEnv = SCWSSystem.newEnvironment();
        String envId = SCWSSystem.getEnvironmentId(iEnv);
        String pubKeyPem = SCWSSystem.getPubKeyPem(iEnv);
        WebSettings webSettings = paramWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        paramWebView.loadUrl("http://127.0.0.1:" + port + "/" + "index.html" + "?env=" + envId + "&pubKeyPem=" + Util.urlEncode(pubKeyPem));
        // Exposes the callbacks to page JavaScript under the global name androidBridgeObject; only
        // methods annotated @JavascriptInterface are callable from there.
        paramWebView.addJavascriptInterface(paramManagerCallbacks, "androidBridgeObject");
    }

    /**
     * Closes the old page before replacing it, then builds a fresh callback bridge over the
     * current action bar. With null, as from onDestroy, loadManagerPage returns at once, so only
     * the close step happens. Load failures such as a stopped server are logged, not thrown.
     */
    public final void setWebView(WebView newWebView) {
        if (this.webView != null)
            this.webView.evaluateJavascript("Mgr.onPageClose();", new PageCloseCallback(this.webView));
        this.webView = newWebView;
        ActionBar actionBar = getSupportActionBar();
        ManagerCallbacks managerCallbacks = new ManagerCallbackBridge(this, actionBar);
        try {
            loadManagerPage(this.webView, managerCallbacks);
        } catch (SCMException e) {
            Log.e("idoss_manager", e.getMessage(), e);
        }
    }

    /**
     * Starts whatever activity handles the EXIT action and finishes this one, so system back never
     * navigates inside the web page; toolbar Up does that instead.
     */
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("com.fenlelia.scmapi.ui.ManagerActivity.intent.action.EXIT");
        startActivity(intent);
        finish();
    }

    /**
     * The card system is initialised before setWebView loads the page, and
     * onRequestPermissionsResult later reaches it through CardSystem.getCardSystem().
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenlelia_manager);

        CardSystem.init(this);
        getLifecycle().addObserver(SCMHelper.lifecycleObserver);

        WebView webView = findViewById(R.id.manager_web_view);
        setWebView(webView);
    }

    /**
     * Returns the superclass result rather than forcing true, and posts a ValueRunnable carrying
     * the inflated menu to the UI thread.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ido_menu, menu);
        runOnUiThread(new ValueRunnable(this, 1, menu));
        return result;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Sends the close notice to the current page and leaves the webView field null.
        setWebView(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back in the WebView history when possible, and otherwise lets the page script
        // handle it. It returns true even when there is no WebView, so the event counts as
        // consumed.
        if (item.getItemId() == android.R.id.home) {
            if (this.webView != null)
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    this.webView.loadUrl("javascript:UI.mobileOnToolBarBackButtonPressed()");
                }
            return true;
        } else if (item.getItemId() == R.id.exit_manager) {
            finish();
            return true;
        }
        // Unknown items return false so the framework keeps processing them.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Relies on onCreate having set webView; the page learns of the pause through its Mgr
        // script.
        this.webView.loadUrl("javascript:Mgr.onPause()");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // If the card system cannot be obtained, the permission result is dropped after a log
            // line.
            CardSystem.getCardSystem().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (SCMException e) {
            Log.e("idoss__scm-helper", "fail to get card system");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.loadUrl("javascript:Mgr.onResume()");
    }
}

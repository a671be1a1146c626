/*
 * Routes calls made by page JavaScript onto the UI thread. Bridge methods run on a WebView
 * background thread, so each one posts a Runnable to the activity instead of touching the action
 * bar directly. When the activity has no support action bar, both calls do nothing.
 */
package com.fenlelia.scmapi.ui;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.ActionBar;

import tasks.BackButtonTask;

/**
 * Implementation of Interface
 * {@link com.fenlelia.scmapi.ui.ManagerActivity.ManagerCallbacks}. The callback implementation called from JavaScript
 */
class ManagerCallbackBridge implements ManagerActivity.ManagerCallbacks {
    public final ManagerActivity activity;

    public final ActionBar actionBar;

    public ManagerCallbackBridge(ManagerActivity managerActivity, ActionBar actionBar) {
        this.activity = managerActivity;
        this.actionBar = actionBar;
    }

    @Override
    @JavascriptInterface
    public void showBackButton(boolean value) {
        if (this.actionBar != null)
            this.activity.runOnUiThread(new BackButtonTask(this.actionBar, value, 1));
    }

    @Override
    @JavascriptInterface
    public void updateTitle(String newTitle) {
        if (this.actionBar != null)
            this.activity.runOnUiThread(new ValueRunnable(this.actionBar, 2, newTitle));
    }
}

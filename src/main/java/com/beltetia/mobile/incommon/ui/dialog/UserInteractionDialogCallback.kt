/*
 * A Window.Callback decorator that forwards every call and return value to the wrapped callback
 * unchanged. The one addition is in dispatchTouchEvent, which calls onUserInteraction on the given
 * activity when a touch starts. FullScreenBottomSheetDialog installs it over its window's existing
 * callback, so dialog touches are reported to that activity while the dialog keeps its normal
 * event handling.
 */
package com.beltetia.mobile.incommon.ui.dialog

import android.app.Activity
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

import androidx.fragment.app.FragmentActivity

class UserInteractionDialogCallback(private val delegate: Window.Callback, activity: FragmentActivity?) : Window.Callback{

    /**
     * Stored as Activity because only onUserInteraction is called on it; a null activity simply
     * skips that call.
     */
    private val activity: Activity? = activity

    /**
     * Generic motion and trackball events pass straight through with no interaction report.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        return delegate.dispatchGenericMotionEvent(event)
    }

    /**
     * Key events are forwarded without notifying the activity; here only touches do that.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        return delegate.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        return delegate.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean {
        return delegate.dispatchPopulateAccessibilityEvent(event)
    }

    /**
     * Only ACTION_DOWN triggers onUserInteraction, so a gesture is reported once rather than on
     * every move or up event. The delegate's result still decides whether the touch was consumed.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            activity?.onUserInteraction()
        }
        return delegate.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent): Boolean {
        return delegate.dispatchTrackballEvent(event)
    }

    override fun onActionModeFinished(mode: ActionMode) {
        return delegate.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode) {
        return delegate.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        return delegate.onAttachedToWindow()
    }

    override fun onContentChanged() {
        return delegate.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return delegate.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return delegate.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        return delegate.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return delegate.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return delegate.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        return delegate.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return delegate.onPreparePanel(featureId, view, menu)
    }

    /**
     * Both search overloads go to their matching delegate overloads, so the search event reaches
     * it intact.
     */
    override fun onSearchRequested(): Boolean {
        return delegate.onSearchRequested()
    }

    override fun onSearchRequested(searchEvent: SearchEvent): Boolean {
        return delegate.onSearchRequested(searchEvent)
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams) {
        return delegate.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        return delegate.onWindowFocusChanged(hasFocus)
    }

    /**
     * Each action-mode overload calls its counterpart on the delegate, so the type argument and
     * the delegate's returned mode pass through unchanged.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback): ActionMode? {
        return delegate.onWindowStartingActionMode(callback)
    }

    override fun onWindowStartingActionMode(
        callback: ActionMode.Callback,
        type: Int
    ): ActionMode? {
        return delegate.onWindowStartingActionMode(callback, type)
    }
}

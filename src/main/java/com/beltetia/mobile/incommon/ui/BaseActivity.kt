/*
 * Gives every activity fixed text and display scaling, bus subscriptions tied to its lifecycle,
 * and session-timer handling. attachBaseContext rewrites the configuration before any resources
 * are used. onCreate and onDestroy subscribe and unsubscribe the observers from
 * getLifecycleObservers. onResume and onUserInteraction restart or stop the timer of the manager
 * from getSessionManager, which must be a CommonSessionManagerImpl or null.
 */
package com.beltetia.mobile.incommon.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.manager.SessionManager
import com.beltetia.mobile.incommon.manager.impl.CommonSessionManagerImpl

// Abstract base class for activities, managing UI settings and lifecycle observation.
// sessionEnabled tells whether the session inactivity timer runs while this activity is shown.
abstract class BaseActivity(protected val sessionEnabled: Boolean) : AppCompatActivity() {

    // Override function to set context for font size management
    final override fun attachBaseContext(newBase: Context?) {
        // applyOverrideConfiguration is only accepted before resources are first read, so the
        // override has to be built here rather than in onCreate.
        super.attachBaseContext(newBase)

        // Copy the configuration to modify it
        val override = Configuration(newBase?.resources?.configuration)
        var hasConfigChanged = false

        // Disable font zoom (limiting font size to 1.0 if fontScale is greater than 1.0)
        if ((newBase?.resources?.configuration?.fontScale ?: 1f) > 1f) {
            // Only enlargement is undone: a fontScale of 1.3 becomes 1.0, while 0.85 is kept.
            override.fontScale = 1f
            hasConfigChanged = true
        }

        // Manage screen density to avoid UI adjustments due to density changes
        val currentDensityDpi = newBase?.resources?.configuration?.run { densityDpi }
        // An undefined density is left alone. Any other value that differs from the device's
        // stable density is replaced; for example, 480 dpi from a changed display size becomes a
        // stable 420.
        if (currentDensityDpi == null || currentDensityDpi != Configuration.DENSITY_DPI_UNDEFINED) {
            if (currentDensityDpi == null || currentDensityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                override.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
                hasConfigChanged = true
            }
        }

        // Apply the new configuration if changes were made
        if (hasConfigChanged) {
            // When neither value changed, no override is applied and the base configuration is
            // used unchanged.
            applyOverrideConfiguration(override)
        }
    }

    // Optional method to be overridden in subclasses to manage LiveDataBus listeners
    open fun getLifecycleObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>>? = null

    // Optional method to be overridden if a custom Session Manager is used
    open fun getSessionManager(): SessionManager? = null

    // Set up observers on the activities LiveDataBus if any are provided
    override fun onCreate(savedInstanceState: Bundle?) {
        // Observers are attached with the activity as owner, so each receives values only while
        // the activity is between onStart and onStop.
        getLifecycleObservers()?.let {
            val lifecycleRegistry = LifecycleRegistry(this)
            it.forEach {
                it.key.observe(this, it.value as Observer<Any?>)
            }
        }
        super.onCreate(savedInstanceState)
    }

    // Clean up observers on the LiveDataBus when the activity is destroyed
    override fun onDestroy() {
        super.onDestroy()
        // The bus matches by the original observer object, so getLifecycleObservers must return
        // the same observer instances here as it did in onCreate.
        getLifecycleObservers()?.forEach {
            it.key.removeObserver(it.value  as Observer<Any?>)
        }
    }

    // Start or stop the session timer depending on sessionEnabled
    override fun onResume() {
        super.onResume()
        // Entering a session-enabled screen restarts the countdown. Entering one with sessions
        // disabled cancels it, so the reset cannot fire while that screen is shown.
        if (sessionEnabled) {
            (getSessionManager() as CommonSessionManagerImpl?)?.startTimer()
        } else {
            (getSessionManager() as CommonSessionManagerImpl?)?.stopTimer()
        }
    }

    // Reset the session timer after user interaction
    final override fun onUserInteraction() {
        super.onUserInteraction()
        // Each touch or key event on an enabled screen pushes the deadline back by a full timeout.
        if (sessionEnabled) {
            (getSessionManager() as CommonSessionManagerImpl?)?.startTimer()
        }
    }
}

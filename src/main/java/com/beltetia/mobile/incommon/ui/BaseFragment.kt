/*
 * Subscribes the observers from getLiveDataObservers to their buses for the lifetime of the
 * fragment's view, and unsubscribes them when the view goes. By default that map is the
 * liveDataObservers field, which must be filled before the view is created. It also forwards
 * progress-indicator requests to the hosting activity and shows string resources as short toasts,
 * both on the main thread.
 */
package com.beltetia.mobile.incommon.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.livedata.LiveDataBus

// Abstract base fragment managing lifecycle observation of LiveData and template methods.
abstract class BaseFragment : Fragment(), BaseView {

    // LiveData observers to handle in the fragment
    // JVM accessor names kept apart from getLiveDataObservers()
    @get:JvmName("liveDataObserversMap") @set:JvmName("liveDataObserversMap")
    var liveDataObservers: MutableMap<LiveDataBus<out Any?>, Observer<out Any?>>? = null

    // Main thread handler used to execute tasks in the UI thread
    protected val mainHandler = Handler(Looper.getMainLooper())

    // Method that can be overridden in subclasses to provide LiveData to observe
    open fun getLiveDataObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>>?
        = liveDataObservers

    // Set up observers on the Fragment view's LiveDataBuses if any are provided
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getLiveDataObservers()?.let {
            val lifecycleRegistry = LifecycleRegistry(this)
            it.forEach {
                val liveData = it.key
                val observer = it.value
                // The owner is viewLifecycleOwner rather than the fragment, so delivery stops when
                // the view is destroyed even though the fragment instance may live on in the back
                // stack.
                val viewLifecycleOwner = viewLifecycleOwner
                (liveData as LiveDataBus<Any?>).observe(viewLifecycleOwner, observer as Observer<Any?>)
            }
        }
    }

    // Clean up observers on the view's LiveData buses when the fragment view is destroyed
    override fun onDestroyView() {
        super.onDestroyView()
        // Removal looks up the original observer objects, so the map must hold the same instances
        // as it did in onViewCreated.
        getLiveDataObservers()?.forEach {
            val liveData = it.key
            val observer = it.value
            (liveData as LiveDataBus<Any?>).removeObserver(observer as Observer<Any?>)
        }
    }

    // Showing/hiding a progress bar
    override fun setProgressVisible(isShown: Boolean) {
        // The activity is looked up when the runnable runs. Nothing happens if the fragment was
        // detached by then or if the activity is not a BaseView.
        val progressBarDisplayRunner = Runnable {
            (activity as? BaseView)?.setProgressVisible(isShown)
        }
        // Posting lets callers on any thread use this, but even a main-thread call takes effect on
        // a later loop pass.
        mainHandler.post(progressBarDisplayRunner)
    }

    // Show a string in the UI using the resource ID
    fun showStringRes(stringResId: Int) {
        // Does nothing if the fragment has no activity; the context is checked again when the
        // block runs.
        activity?.runOnUiThread {
            context?.let { Toast.makeText(it, stringResId, Toast.LENGTH_SHORT).show() }
        }
    }
}

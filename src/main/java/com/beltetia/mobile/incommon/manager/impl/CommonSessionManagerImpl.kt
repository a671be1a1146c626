/*
 * Runs a single inactivity countdown on the main looper and, when it expires, posts a
 * SessionResetEvent to one bus shared by every manager instance. startTimer cancels before
 * scheduling, so repeated calls only push the deadline back and never queue two resets. The
 * default delay is 350000 ms, about five minutes fifty seconds. timeoutMillis is read each time
 * startTimer runs, so a subclass override takes effect on the next start.
 */
package com.beltetia.mobile.incommon.manager.impl

import android.os.Handler
import android.os.Looper

import com.beltetia.mobile.incommon.event.SessionResetEvent
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.manager.SessionManager

/*
 * Default implementation of SessionManager with an inactivity timer.
 * When the timer expires, a SessionResetEvent is posted on the session event bus.
 */
open class CommonSessionManagerImpl : SessionManager {

    // LiveData bus carrying session reset events.
    protected class SessionLiveDataBus private constructor(): LiveDataBus<SessionResetEvent>() {
        companion object {
            /**
             * There is one bus instance for the whole process, so observers receive resets posted
             * by any manager or subclass.
             */
            val instance = SessionLiveDataBus()
        }
    }

    // Handler to manage the timeout task
    private val handler = Handler(Looper.getMainLooper())

    // Inactivity timeout in milliseconds, can be overridden by subclasses.
    protected open val timeoutMillis: Long = 350000

    // Runnable to reset the session when the timer ends
    private val timeoutRunnable = Runnable { notifySessionReset() }

    // Start (or restart) the timer by removing the current Runnable task and scheduling it again
    fun startTimer() {
        // Without this removal, a second postDelayed would leave the earlier posting queued, and
        // the reset would also fire at the old deadline.
        stopTimer()
        synchronized(this) {
            handler.postDelayed(timeoutRunnable, timeoutMillis)
        }
    }

    // Stop the current timer by removing the planned Runnable
    fun stopTimer() {
        synchronized(this) {
            handler.removeCallbacks(timeoutRunnable)
        }
    }

    // Notify the application of the session reset by sending an event via the event bus
    protected open fun notifySessionReset() {
        synchronized(this) {
            // postValue hands the event to the main thread, where LiveDataBus delivers it once to
            // each observer it holds at that moment.
            SessionLiveDataBus.instance.postValue(SessionResetEvent())
        }
    }
}

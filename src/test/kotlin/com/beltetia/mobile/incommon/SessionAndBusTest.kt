/*
 * Checks the session countdown that activities run and the event bus it posts resets on.
 * ObservedSessionManager records each reset reaching SessionLiveDataBus through a forever
 * observer, which the tests remove in finally blocks because it is tied to no lifecycle. Time
 * moves only through advance, which runs the main looper's scheduled work for that span.
 */
package com.beltetia.mobile.incommon

import android.os.Looper
import androidx.lifecycle.Observer
import com.beltetia.mobile.incommon.event.SessionResetEvent
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.manager.SessionManager
import com.beltetia.mobile.incommon.manager.impl.CommonSessionManagerImpl
import com.beltetia.mobile.incommon.ui.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ObservedSessionManager : CommonSessionManagerImpl() {
    val resets = mutableListOf<SessionResetEvent>()
    private val observer = Observer<SessionResetEvent> { resets.add(it) }

    fun listen() = SessionLiveDataBus.instance.observeForever(observer)
    fun stopListening() = SessionLiveDataBus.instance.removeObserver(observer)
}

/**
 * Supplies the recording manager as the activity's session manager.
 */
class TimedActivity : BaseActivity(true) {
    val manager = ObservedSessionManager()
    override fun getSessionManager(): SessionManager = manager
}

class StringBus : LiveDataBus<String>()

@RunWith(RobolectricTestRunner::class)
class SessionAndBusTest {

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun sessionTimerPostsResetAfterInactivityAndRestartsOnInteraction() {
        val activity = Robolectric.buildActivity(TimedActivity::class.java).setup().get()
        val manager = activity.manager
        manager.listen()
        try {
            advance(300)
            activity.onUserInteraction() // pushes the deadline back by a full timeout
            // The first deadline, at most 360 s after setup, passes during this wait without a
            // reset, so the interaction at 300 s must have restarted it; the reset then comes
            // between 300 and 360 s after it.
            advance(300)
            assertEquals(0, manager.resets.size)
            advance(60)
            assertEquals(1, manager.resets.size)
            advance(400) // one reset per countdown, not repeated
            assertEquals(1, manager.resets.size)
        } finally {
            manager.stopListening()
        }
    }

    @Test
    fun stoppedTimerPostsNothing() {
        val manager = ObservedSessionManager()
        manager.listen()
        try {
            manager.startTimer()
            manager.stopTimer()
            // 400 s is past the timeout the first test shows, so a stopped timer must have dropped
            // its pending reset.
            advance(400)
            assertEquals(0, manager.resets.size)
        } finally {
            manager.stopListening()
        }
    }

    @Test
    fun busDeliversEachValueOnceAndOnlyToCurrentObservers() {
        val bus = StringBus()
        bus.value = "before"
        val seen = mutableListOf<String?>()
        val observer = Observer<String?> { seen.add(it) }
        bus.observeForever(observer)
        assertEquals(emptyList<String>(), seen) // no replay of the value set before subscribing
        bus.value = "one"
        // Two values set one after the other both arrive; neither is merged into the other.
        bus.value = "two"
        assertEquals(listOf("one", "two"), seen)
        bus.removeObserver(observer) // by the observer first registered, not its wrapper
        bus.value = "three"
        assertEquals(listOf("one", "two"), seen)
        assertEquals(false, bus.hasObservers())
    }
}

/*
 * The start command (see README.md): boots the app under Robolectric from the manifest's launcher,
 * with the back-end stand-in running, follows the screens it opens, and prints what the last one
 * shows (texts and buttons). Run by surefire only when asked for: -Dtest=StartApp.
 */
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val backend = BackendStandIn().start()
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var activity: Activity? = null
            var screens = 0
            while (intent != null && screens++ < 10) {
                val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(type, intent).setup().get()
                val deadline = System.currentTimeMillis() + 5000
                do {
                    shadowOf(Looper.getMainLooper()).idle()
                    intent = shadowOf(activity).nextStartedActivity
                    if (intent == null) Thread.sleep(50)
                } while (intent == null && System.currentTimeMillis() < deadline)
                println("screen: ${type.simpleName}")
            }
            println("--- what the screen shows ---")
            activity?.let { print(it.window.decorView) }
        } finally {
            backend.stop()
        }
    }

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is Button -> println("[button] ${view.text}")
            is TextView -> if (view.text.isNotBlank()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) print(view.getChildAt(i))
        }
    }
}

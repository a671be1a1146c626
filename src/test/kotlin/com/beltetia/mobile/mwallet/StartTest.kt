package com.beltetia.mobile.mwallet

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Looper
import com.beltetia.mobile.incommon.ObservedSessionManager
import com.beltetia.mobile.mwallet.manager.SecurityManager
import com.beltetia.mobile.mwallet.manager.impl.SecurityManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.SessionManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.userinfo.UserInfo
import com.beltetia.mobile.mwallet.ui.activation.ActivationActivity
import com.beltetia.mobile.mwallet.ui.launcher.LauncherActivity
import com.beltetia.mobile.mwallet.ui.obsolete.ObsoleteVersionActivity
import com.beltetia.mobile.mwallet.ui.security.SecurityActivity
import com.scottyab.rootbeer.RootBeer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.backend.BackendStandIn
import java.time.Duration

/** The device under test: rooted or not. */
@Implements(RootBeer::class)
class ShadowRootBeer {
    /**
     * Replaces RootBeer.isRooted with the flag, for the package instrumented in the test's Config.
     */
    @Implementation
    fun isRooted(): Boolean = rooted

    companion object {
        /**
         * Held in the companion so tests switch it without an instance; the insecure test sets it
         * back to false itself.
         */
        var rooted = false
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRootBeer::class], instrumentedPackages = ["com.scottyab.rootbeer"])
class StartTest {

    private val backend = BackendStandIn().start()

    @After
    fun stop() = backend.stop()

    private fun check(): SecurityManager.SecurityStatus? {
        var status: SecurityManager.SecurityStatus? = null
        // Returns what the callback delivered before checkSecurity returned, else null, so an
        // answer arriving later fails the assertion.
        SecurityManagerImpl().checkSecurity(RuntimeEnvironment.getApplication()) { status = it }
        return status
    }

    @Test
    fun startEndsOnTheSecurityScreen() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The launcher's first start must go to the security screen, and that intent then starts
        // it.
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(SecurityActivity::class.java.name, next.component!!.className)
        val security = Robolectric.buildActivity(SecurityActivity::class.java, next).setup().get()
        val button = security.findViewById<android.widget.Button>(mc.gouv.mconnect.R.id.button)
        assertTrue(button.text.isNotBlank())
        button.performClick()
        assertTrue(security.isFinishing)
    }

    @Test
    fun rootedDeviceOrForeignSignatureIsInsecure() {
        ShadowRootBeer.rooted = true
        assertEquals(SecurityManager.SecurityStatus.INSECURE, check())

        ShadowRootBeer.rooted = false
        val app = RuntimeEnvironment.getApplication()
        // A made-up signature replaces the app's own, so a device that is not rooted still fails
        // the check.
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(ByteArray(64) { it.toByte() }))
        assertEquals(SecurityManager.SecurityStatus.INSECURE, check())
    }

    private fun startedAfterVersionCheck(minVersion: String): String? {
        backend.minVersion = minVersion
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(launcher).nextStartedActivity // the security screen, passed here
        launcher.checkVersion()
        var answeredAt = Long.MAX_VALUE / 2
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < minOf(deadline, answeredAt + 1000)) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(launcher).nextStartedActivity?.let { return it.component!!.className }
            // requests is not cleared between calls, so on a second call in the same test the
            // grace second counts from the first pass.
            if (backend.requests.isNotEmpty()) answeredAt = minOf(answeredAt, System.currentTimeMillis())
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun versionCheckBehindTheGate() {
        // Obsolete under 2.1.21 but not under 2.1.9 puts the app's version between them, which
        // plain string order cannot do because it sorts "2.1.9" after "2.1.21"; versions must
        // compare part by part.
        assertEquals(ObsoleteVersionActivity::class.java.name, startedAfterVersionCheck("2.1.21"))
        assertEquals(listOf("GET /requirements"), backend.requests)
        assertEquals(ActivationActivity::class.java.name, startedAfterVersionCheck("2.1.9"))
    }

    @Test
    fun sessionTimeoutClearsTheSessionAndPostsReset() {
        val observer = ObservedSessionManager()
        observer.listen()
        try {
            UserData.userInfo = UserInfo(givenName = "Jean")
            SessionManagerImpl.getInstance().startTimer()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
            assertEquals(0, observer.resets.size)
            // Nothing at 4 minutes and one reset by 5, so the timeout lies in that range; the
            // reset also clears the stored user info.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            assertEquals(1, observer.resets.size)
            assertNull(UserData.userInfo)
        } finally {
            observer.stopListening()
        }
    }
}

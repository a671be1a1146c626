/*
 * Provides one shared session manager, created lazily with a five-minute timeout. When the common
 * session logic reports a reset, it clears the signed-in user data and posts a SessionResetEvent
 * on the session bus that resetBus exposes.
 */
package com.beltetia.mobile.mwallet.manager.impl

import com.beltetia.mobile.incommon.event.SessionResetEvent
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.manager.impl.CommonSessionManagerImpl
import com.beltetia.mobile.mwallet.model.UserData

class SessionManagerImpl: CommonSessionManagerImpl() {

    companion object {
        private var instance: SessionManagerImpl? = null

        fun getInstance(): SessionManagerImpl {
            return synchronized(SessionManagerImpl::class) {
                if (instance == null) {
                    instance = SessionManagerImpl().apply {
                        // 5 * 60 * 1000 = 300000 ms; an instance made without getInstance keeps
                        // timeoutMillis at 0.
                        sessionTimeoutMillis = 5 * 60 * 1000L
                    }
                }
                instance!!
            }
        }
    }

    /** The bus on which the session resets arrive, for the screens that end with the session. */
    val resetBus: LiveDataBus<SessionResetEvent>
        get() = SessionLiveDataBus.instance

    private var sessionTimeoutMillis: Long = 0
    override val timeoutMillis: Long
        get() = sessionTimeoutMillis

    override fun notifySessionReset() {
        synchronized(SessionManagerImpl.getInstance()) {
            // A reset while no user info is loaded posts nothing; clearing and posting happen
            // under the singleton's lock, so concurrent resets run one at a time.
            if (UserData.userInfo != null) {
                UserData.clear()
                CommonSessionManagerImpl.SessionLiveDataBus.instance.postValue(SessionResetEvent())
            }
        }
    }
}

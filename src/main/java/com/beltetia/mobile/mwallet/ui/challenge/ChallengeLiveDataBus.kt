/*
 * Provides a single process-wide bus, reached through the companion instance because the
 * constructor is private. It carries untyped events, such as ChallengeFinishedEvent from the
 * challenge presenter to the challenge root fragment.
 */
package com.beltetia.mobile.mwallet.ui.challenge

import com.beltetia.mobile.incommon.livedata.LiveDataBus

class ChallengeLiveDataBus private constructor() : LiveDataBus<Any>() {

    companion object {
        val instance = ChallengeLiveDataBus()
    }

    fun post(event: Any) = postValue(event)
}

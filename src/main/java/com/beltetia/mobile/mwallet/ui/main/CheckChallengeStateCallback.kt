/*
 * Handles the Retrofit reply to a challenge-state request. A failure only resets the fragment's
 * progress state. A response is acted on only while the fragment's X1.c equals CREATED, STARTED or
 * RESUMED. If the body carries data, the previous challenge activity and its task affinity are
 * closed and a new challenge screen is started with that data.
 */
package com.beltetia.mobile.mwallet.ui.main

import androidx.lifecycle.Lifecycle

import com.beltetia.mobile.mwallet.helper.ChallengeHelper
import com.beltetia.mobile.mwallet.service.api.authentication.ChallengeState
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckChallengeStateCallback(val presenter: MainRootPresenterImpl) : Callback<ChallengeState> {
    override fun onFailure(call: Call<ChallengeState>, t: Throwable) {
        val fragment = presenter.rootFragment
        fragment?.setProgressVisible(false)
        fragment?.E0(false)
        fragment?.B0()
    }

    override fun onResponse(call: Call<ChallengeState>, response: Response<ChallengeState>) {
        val fragment = presenter.rootFragment
        if (fragment != null
            && ((fragment.X1.c == Lifecycle.State.CREATED)
                    || (fragment.X1.c == Lifecycle.State.STARTED)
                    || (fragment.X1.c == Lifecycle.State.RESUMED))
        ) {
            // Fragment is at least created
            val challengeState = response.body()
            // An unsuccessful HTTP response has a null body, so it only resets the progress state
            // below.
            val data = challengeState?.data
            data?.let {
                ChallengeActivity.activity?.finishAffinity()
                ChallengeHelper.startChallengeActivity(presenter.context, it)
            }
            fragment.setProgressVisible(false)
            fragment.E0(false)
            fragment.B0()
        }
    }
}

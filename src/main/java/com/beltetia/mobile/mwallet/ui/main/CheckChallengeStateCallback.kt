/*
 * Handles the Retrofit reply to a challenge-state request. A failure only resets the fragment's
 * progress state. A response is acted on only while the fragment's lifecycle state is CREATED, STARTED or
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
        fragment?.showPinDialog(false)
        fragment?.refreshScreens()
    }

    override fun onResponse(call: Call<ChallengeState>, response: Response<ChallengeState>) {
        val fragment = presenter.rootFragment
        if (fragment != null
            && ((fragment.lifecycle.currentState == Lifecycle.State.CREATED)
                    || (fragment.lifecycle.currentState == Lifecycle.State.STARTED)
                    || (fragment.lifecycle.currentState == Lifecycle.State.RESUMED))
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
            fragment.showPinDialog(false)
            fragment.refreshScreens()
        }
    }
}

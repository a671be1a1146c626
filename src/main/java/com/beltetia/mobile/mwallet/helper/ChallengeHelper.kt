/*
 * Opens the challenge screen on a challenge received from the back end (push message or state
 * polling): the challenge is kept in UserData, where the challenge screens read it.
 */
package com.beltetia.mobile.mwallet.helper

import android.content.Context
import android.content.Intent

import com.beltetia.mobile.mwallet.model.ChallengeData
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeActivity

object ChallengeHelper {

    fun startChallengeActivity(context: Context, challengeData: ChallengeData) {
        UserData.challengeData = challengeData
        context.startActivity(
            Intent(context, ChallengeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

/*
 * Declares the challenge operations: accept and reject each report their outcome through a
 * callback taking a result state and an optional error, and storeCounter persists the counter that
 * accept uses.
 */
package com.beltetia.mobile.inauthentication.challenge

import android.content.Context
import com.beltetia.mobile.inauthentication.model.INChallengeAcceptParameters
import com.beltetia.mobile.inauthentication.model.INChallengeRejectParameters
import com.beltetia.mobile.inauthentication.model.INChallengeResultState

interface INChallengeManager {
    fun accept(
        parameters: INChallengeAcceptParameters,
        callback: (INChallengeResultState, Throwable?) -> Unit
    )

    fun reject(
        parameters: INChallengeRejectParameters,
        callback: (INChallengeResultState, Throwable?) -> Unit
    )

    fun storeCounter(context: Context, value: Int)
}

/*
 * Parcelable pair of a challenge outcome and an optional service name, read back from the result
 * screen's fragment arguments.
 */
package com.beltetia.mobile.mwallet.ui.challenge.event

import android.os.Parcelable

import com.beltetia.mobile.inauthentication.model.INChallengeResultState

import kotlinx.parcelize.Parcelize

@Parcelize
class ShowChallengeResultEvent(
    val challengeResultState: INChallengeResultState,
    val serviceName: String?
) : Parcelable

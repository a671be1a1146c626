/*
 * Pairs a ChallengeData with a Long expireAt value, Serializable so UserData can persist it.
 */
package com.beltetia.mobile.mwallet.model

import java.io.Serializable

data class MissedChallenge(var challengeData: ChallengeData, var expireAt: Long): Serializable

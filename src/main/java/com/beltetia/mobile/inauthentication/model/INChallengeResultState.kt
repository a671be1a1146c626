/*
 * Lists the outcomes of accepting or rejecting a challenge, plus the case of no network.
 */
package com.beltetia.mobile.inauthentication.model

/**
 * Challenge State
 */
enum class INChallengeResultState{
    CHALLENGE_SUCCESS,
    CHALLENGE_FAILED,
    CHALLENGE_EXPIRED,
    REJECT_SUCCESS,
    REJECT_FAILED,
    REJECT_EXPIRED,
    NETWORK_NOT_AVAILABLE
}

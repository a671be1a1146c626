/*
 * Event object holding one flag that says whether the challenge succeeded.
 */
package com.beltetia.mobile.mwallet.ui.challenge.event

class ChallengeFinishedEvent(val success: Boolean)

/*
 * Event with no data, posted when the user continues past the challenge introduction.
 */
package com.beltetia.mobile.mwallet.ui.challenge.event

class FinishChallengeIntroductionEvent

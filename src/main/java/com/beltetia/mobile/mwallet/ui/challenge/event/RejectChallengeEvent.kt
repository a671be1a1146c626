/*
 * Event with no data that the introduction screen posts to the challenge bus to decline the
 * challenge.
 */
package com.beltetia.mobile.mwallet.ui.challenge.event

class RejectChallengeEvent

/*
 * Declares a presenter type with no members for the challenge root screen.
 */
package com.beltetia.mobile.mwallet.ui.challenge

interface ChallengeRootPresenter

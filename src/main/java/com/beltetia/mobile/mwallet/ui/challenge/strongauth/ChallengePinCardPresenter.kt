/*
 * Adds to the PIN-card presenter contract a call that rejects the pending challenge.
 */
package com.beltetia.mobile.mwallet.ui.challenge.strongauth

import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardPresenter

interface ChallengePinCardPresenter : PinCardPresenter {
    fun rejectChallenge()
}

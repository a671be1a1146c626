/*
 * Marks the activation pin-card screen as a PinCardView, with no extra members.
 */
package com.beltetia.mobile.mwallet.ui.activation.pincard

import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardView

interface ActivationPinCardView : PinCardView

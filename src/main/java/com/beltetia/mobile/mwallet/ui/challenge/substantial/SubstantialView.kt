/*
 * View contract for the substantial challenge screen, adding nothing beyond UnlockContainerView.
 */
package com.beltetia.mobile.mwallet.ui.challenge.substantial

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView

interface SubstantialView : UnlockContainerView

/*
 * Presenter contract for the substantial challenge, adding nothing beyond
 * UnlockContainerPresenter.
 */
package com.beltetia.mobile.mwallet.ui.challenge.substantial

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenter

interface SubstantialPresenter : UnlockContainerPresenter

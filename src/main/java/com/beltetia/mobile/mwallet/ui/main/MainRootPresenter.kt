/*
 * Marks the main root presenter as an unlock-container presenter, adding no members.
 */
package com.beltetia.mobile.mwallet.ui.main

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenter

interface MainRootPresenter : UnlockContainerPresenter {
}

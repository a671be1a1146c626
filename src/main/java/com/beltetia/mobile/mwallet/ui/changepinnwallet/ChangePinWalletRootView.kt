/*
 * View contract for the change-PIN root screen, with nothing beyond the unlock container view.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView

interface ChangePinWalletRootView : UnlockContainerView

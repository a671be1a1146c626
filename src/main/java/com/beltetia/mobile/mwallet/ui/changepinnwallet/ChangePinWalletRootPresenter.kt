/*
 * Marks the change-PIN root presenter as an unlock container presenter, adding no members.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenter

interface ChangePinWalletRootPresenter : UnlockContainerPresenter

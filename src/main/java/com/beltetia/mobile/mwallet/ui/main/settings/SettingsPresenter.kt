/*
 * Settings presenter contract, adding nothing to the unlock-container presenter.
 */
package com.beltetia.mobile.mwallet.ui.main.settings

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenter

interface SettingsPresenter: UnlockContainerPresenter

/*
 * Settings view contract, adding nothing to the unlock-container view.
 */
package com.beltetia.mobile.mwallet.ui.main.settings

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView

interface SettingsView: UnlockContainerView

/*
 * Declares the main root view as an unlock-container view with nothing added.
 */
package com.beltetia.mobile.mwallet.ui.main

import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView

interface MainRootView : UnlockContainerView {
}

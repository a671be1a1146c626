package com.beltetia.mobile.mwallet.ui.common.container

/**
 * Presenter used to unlock the container
 */
interface UnlockContainerPresenter

package com.beltetia.mobile.incommon.ui

// Interface for common user interface actions
interface BaseView {

    // Show or hide a loading (progress bar) indicator
    fun setProgressVisible(isShown: Boolean)
}

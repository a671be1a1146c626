package com.beltetia.mobile.incommon.ui.header

/**
 * Back event sent from the header.
 */
class HeaderBackEvent

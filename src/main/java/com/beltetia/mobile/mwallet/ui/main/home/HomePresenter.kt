package com.beltetia.mobile.mwallet.ui.main.home

/**
 * Empty presenter contract for the home screen.
 */
interface HomePresenter {}

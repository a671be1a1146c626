/*
 * Presenter holding the HomeFragment reference that HomeFragment sets and reads.
 */
package com.beltetia.mobile.mwallet.ui.main.home

class HomePresenterImpl : HomePresenter {
    var view: HomeFragment? = null

    companion object {
    }

}

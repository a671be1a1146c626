/*
 * A marker interface with no members; callers use ServicesPresenterImpl directly.
 */
package com.beltetia.mobile.mwallet.ui.main.services

internal interface ServicesPresenter

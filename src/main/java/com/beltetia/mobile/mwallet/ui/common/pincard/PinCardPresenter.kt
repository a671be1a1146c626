/*
 * Scan dialog listener that also receives the screen's resume and pause.
 */
package com.beltetia.mobile.mwallet.ui.common.pincard

import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialogListener

interface PinCardPresenter : ScanCardDialogListener {

    fun onResume()

    fun onPause()

    fun setLoading(enable: Boolean)
}

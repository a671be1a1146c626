/*
 * A single-method callback that FullScreenBottomSheetDialog invokes from W() before calling super.
 */
package com.beltetia.mobile.incommon.ui.dialog

interface BottomSheetDialogListener {

    fun onDismissed()
}

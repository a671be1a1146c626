/*
 * A single-method callback that FullScreenBottomSheetDialog invokes from onDestroyView() before calling super.
 */
package com.beltetia.mobile.incommon.ui.dialog

interface BottomSheetDialogListener {

    fun onDismissed()
}

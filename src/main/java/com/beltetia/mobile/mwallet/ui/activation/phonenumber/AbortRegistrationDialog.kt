/*
 * Asks whether to abandon the activation; OK tells the callback.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import mc.gouv.mconnect.R

class AbortRegistrationDialog : DialogFragment() {

    interface AbortRegistrationDialogCallback {
        fun onOkClick()
    }

    /**
     * Set after construction and held only in memory. While it is null, OK just closes the dialog.
     */
    private var callback: AbortRegistrationDialogCallback? = null

    fun setAbortRegistrationDialogCallback(callback: AbortRegistrationDialogCallback) {
        this.callback = callback
    }

    /**
     * Cancel has no listener, so both buttons dismiss the dialog, and only OK reaches the
     * callback.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.activation_abort_confirmation)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onOkClick() }
            .setNegativeButton(R.string.common_cancel, null)
            .create()

    companion object {
        // The fixed tag under which callers place this dialog in a fragment manager.
        const val TAG = "AbortRegistrationDialog"
    }
}

/*
 * An error shown as a dialog: a title and a message built with a count (the tries left, for
 * example); its listener hears when it is dismissed.
 */
package com.beltetia.mobile.incommon.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class ErrorDialogFragment : DialogFragment() {

    /**
     * Set only by show. It is a plain field rather than an argument, so it is not in the bundle
     * the fragment keeps.
     */
    private var listener: BottomSheetDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws unless the fragment was created with arguments, as show creates it.
        val arguments = requireArguments()
        // All three values are ints: two resource ids and a number. The message resource is
        // formatted with count as its one argument, so a message pattern with a single %d and
        // count 3 shows a 3 in its place.
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments.getInt(TITLE))
            .setMessage(getString(arguments.getInt(MESSAGE), arguments.getInt(COUNT)))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, the OK button included, since a button with a null handler
        // simply closes the dialog.
        listener?.onDismissed()
    }

    companion object {
        const val TAG = "ErrorDialogFragment"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val COUNT = "count"

        fun show(fragmentManager: FragmentManager, titleRes: Int, messageRes: Int, count: Int, listener: BottomSheetDialogListener?) {
            ErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(TITLE, titleRes)
                    putInt(MESSAGE, messageRes)
                    putInt(COUNT, count)
                }
                this.listener = listener
            }.show(fragmentManager, TAG)
        }
    }
}

/*
 * Inflates the success layout into a dialog fragment and clears the window background once the
 * view exists. The override of onResume then sizes the dialog window to the usable screen. On API 30 and
 * later that size comes from the current window metrics minus the system bar insets. Earlier
 * versions use the default display's metrics. Any exception leaves the size unset, so the window
 * keeps its existing layout.
 */
package com.beltetia.mobile.mwallet.ui.common.success

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.fragment.app.DialogFragment

import mc.gouv.mconnect.R

class SuccessDialog : DialogFragment() {
    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.success_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCancelable = false
        // A transparent window background means only the inflated layout's own drawing shows
        // around the content.
        val back = ColorDrawable(Color.TRANSPARENT)
        dialog?.window?.setBackgroundDrawable(back)
    }

    override fun onResume() {
        super.onResume()
        var dialogSize : Pair<Int, Int>?
        try {
            dialogSize = if (android.os.Build.VERSION.SDK_INT >= 30) {
                dialog?.window?.windowManager?.currentWindowMetrics?.let {
                    val insetsIgnoringVisibility = it.windowInsets.getInsetsIgnoringVisibility(
                            WindowInsets.Type.systemBars()
                    )
                    // Only the bottom inset is subtracted vertically. For example, bounds of
                    // 1080x2400 with a bottom inset of 100 and no side insets give 1080x2300.
                    val verticalInsets = insetsIgnoringVisibility.bottom
                    val horizontalInsets =
                            insetsIgnoringVisibility.left + insetsIgnoringVisibility.right

                    Pair(
                            it.bounds.width() - horizontalInsets,
                            it.bounds.height() - verticalInsets
                    )
                }
            } else {
                val displayMetrics = DisplayMetrics()
                dialog?.window?.windowManager?.defaultDisplay?.let {
                    it.getMetrics(displayMetrics)
                    Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
                }
            }
        } catch (e : Exception) {
            dialogSize = null
        }

        dialogSize?.let {
            // The 1.0 factor keeps the full measured size. A null size from either branch or from
            // the catch skips setLayout.
            dialog?.window?.setLayout((1.0 * it.first).toInt(), (1.0 * it.second).toInt())
        }
    }
}

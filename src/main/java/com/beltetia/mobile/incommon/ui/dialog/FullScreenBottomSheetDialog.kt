/*
 * A base dialog fragment whose bottom sheet is sized to 95% of the usable screen width and height
 * on every show and then given STATE_EXPANDED. onCreateDialog installs the show listener and a
 * ScanCardKeyListener. onViewCreated wraps the window's callback in UserInteractionDialogCallback,
 * and onDestroyView() notifies the optional BottomSheetDialogListener first. A subclass should set
 * sheetCallback before a show so that expandSheet can attach it.
 */
package com.beltetia.mobile.incommon.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import mc.gouv.mconnect.R

import listeners.ScanCardKeyListener

abstract class FullScreenBottomSheetDialog(private val tmpListener: BottomSheetDialogListener?) : BottomSheetDialogFragment() {

    var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    /**
     * Fragments re-created by the system use the no-argument constructor, so afterwards
     * tmpListener is null and no dismissal is reported.
     */
    constructor() : this(null)


    override fun onDestroyView() {

        tmpListener?.onDismissed()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Forward user interactions in the dialog to the host activity
        val window = dialog?.window
        if (window != null) {
            val windowCallback: Window.Callback = window.callback
            // The original callback becomes the delegate, so every window event still reaches it
            // unchanged.
            window.callback = UserInteractionDialogCallback(windowCallback, this.activity)
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    @SuppressLint("PrivateResource", "ClickableViewAccessibility")
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The listener runs on each show, so the size and expansion are applied again every time
        // the dialog appears.
        dialog.setOnShowListener { dialogInterface -> expandSheet(this, dialogInterface) }
        dialog.setOnKeyListener(ScanCardKeyListener(this))
        return dialog
    }

    companion  object{

        private fun expandSheet(sheetDialog:FullScreenBottomSheetDialog, dialogInterface: DialogInterface?) {

            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                var dimensions: Pair<Int, Int>? = null
                try {
                    // calculate screen size
                    //For android 11 and higher
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On Android 11 and later, the usable size is the window bounds minus
                        // system-bar insets: width loses the left and right insets, height only
                        // the bottom. Bounds of 1080 by 2400 with a 126 px bottom inset give 1080
                        // by 2274, which becomes 1026 by 2160 at 95%.
                        sheetDialog.dialog?.window?.windowManager?.currentWindowMetrics?.let {
                            val insets = it.windowInsets.getInsetsIgnoringVisibility(
                                WindowInsets.Type.systemBars()
                            )
                            val screenHeight = it.bounds.height() - insets.bottom
                            val screenWidth =
                                it.bounds.width() - insets.left - insets.right
                            dimensions = Pair(screenWidth, screenHeight)
                        }
                    } else {
                        val displayMetrics = DisplayMetrics()
                        sheetDialog.dialog?.window?.windowManager?.defaultDisplay?.let {
                            it.getMetrics(displayMetrics)

                            dimensions = Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
                        }
                    }


                } catch (e: Exception) {

                }

                // If measuring threw or found no window, dimensions stays null and the sheet is
                // neither resized nor expanded.
                dimensions?.let {
                    // Set percentage of screen size occupied by the dialog
                    val percentDimension = 0.95
                    // Despite its name, this holds the measured height in pixels; 95% of it
                    // becomes both the layout height and the peek height.
                    val sheetHeightPercent = it.second

                    if (bottomSheet.layoutParams != null) {

                        bottomSheet.layoutParams.height =
                            (sheetHeightPercent * percentDimension).toInt()
                        bottomSheet.layoutParams.width = (it.first * percentDimension).toInt()
                    }
                    // Reassigning the same params makes the view request a new layout so the
                    // changed sizes take effect.
                    bottomSheet.layoutParams = bottomSheet.layoutParams

                    // addBottomSheetCallback checks contains, which stops repeated shows from adding the same callback more
                    // than once.
                    sheetDialog.sheetCallback?.let { callback ->

                        //Add one listener
                        behavior.addBottomSheetCallback(callback)
                    }

                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = (sheetHeightPercent * percentDimension).toInt()
                }
            }
        }
    }

}

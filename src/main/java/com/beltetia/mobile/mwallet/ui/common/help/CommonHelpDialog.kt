/*
 * Shows a full-screen bottom sheet with a title, a message and an optional close button, each
 * given as a string resource id. The setters only store the ids and then call refreshContent,
 * which writes them to the views once those views exist. onViewCreated restores any saved ids and
 * applies them, so callers can configure the dialog before it is shown. The ids and the close flag
 * survive recreation through the saved-instance bundle.
 */
package com.beltetia.mobile.mwallet.ui.common.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.incommon.ui.dialog.FullScreenBottomSheetDialog
import com.beltetia.mobile.incore.extension.makeVisible
import com.beltetia.mobile.mwallet.databinding.CommonHelpFragmentBinding
import com.beltetia.mobile.mwallet.databinding.HelpHeaderBinding
import mc.gouv.mconnect.R

class CommonHelpDialog : FullScreenBottomSheetDialog {

    constructor() : super(null)

    constructor(listener: BottomSheetDialogListener?) : super(listener)

    /**
     * Non-null only between onCreateView and onDestroyView; refreshContent treats it as the sign that the
     * views exist, and does nothing while it is null.
     */
    private var fragmentBinding: CommonHelpFragmentBinding? = null
    private var headerBinding: HelpHeaderBinding? = null
    private var showClose = false
    private var messageRes: Int? = null
    private var titleRes: Int? = null

    @Override
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.common_help_fragment, container, false)
        // The message view is required, so a missing id fails at once and the error names the
        // resource.
        val message = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.common_help_message)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.common_help_message)
            )
        // The header views sit in the same root, so both bindings wrap one inflated
        // ConstraintLayout.
        val layout = view as ConstraintLayout
        fragmentBinding = CommonHelpFragmentBinding(layout, message)
        headerBinding = HelpHeaderBinding.bind(layout)
        return fragmentBinding!!.root
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        fragmentBinding = null
    }

    @Override
    override fun onSaveInstanceState(outState: Bundle) {
        // Null ids are not written, so on restore a missing key reads back as 0.
        messageRes?.let { outState.putInt(MESSAGE_KEY, it) }
        titleRes?.let { outState.putInt(TITLE_KEY, it) }
        outState.putBoolean(SHOW_CLOSE_KEY, showClose)
        super.onSaveInstanceState(outState)
    }

    fun enableClose() {
        showClose = true
        refreshContent()
    }

    fun refreshContent() {
        fragmentBinding?.let { binding ->
            binding.textView.text = messageRes?.let { getString(it) } ?: ""
            headerBinding!!.titleText.text = titleRes?.let { getString(it) } ?: ""
            // The close image is made visible only after enableClose; otherwise it is GONE and
            // takes no space in the header.
            headerBinding!!.closeImage.let { close ->
                if (showClose) {
                    close.makeVisible()
                } else {
                    close.visibility = View.GONE
                }
            }
        }
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            bundle.getInt(MESSAGE_KEY).takeIf { it != 0 }?.let { messageRes = it }
            bundle.getInt(TITLE_KEY).takeIf { it != 0 }?.let { titleRes = it }
            showClose = bundle.getBoolean(SHOW_CLOSE_KEY)
        }

        // This runs after the restore so that the views show the saved state, not the defaults.
        refreshContent()

        headerBinding!!.closeImage.setOnClickListener {
            dismiss()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    fun setMessageRes(messageRes: Int) {
        this.messageRes = messageRes
        refreshContent()
    }

    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
        refreshContent()
    }

    companion object {
        private const val MESSAGE_KEY = "MESSAGE_KEY"
        private const val TITLE_KEY = "TITLE_KEY"
        private const val SHOW_CLOSE_KEY = "SHOW_CLOSE_KEY"
    }
}

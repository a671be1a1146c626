/*
 * Shows expiration help as a full-screen bottom sheet with a titled header. The sheet closes from
 * the header's close icon or by tapping the text. onViewCreated binds both the layout and the
 * included header to the same root view, then appends a link-coloured help icon to the text.
 * onDestroyView drops both bindings. A presenter pointing back to this dialog is created on first
 * resume.
 */
package com.beltetia.mobile.mwallet.ui.main.home.help

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltetia.mobile.incommon.ui.BaseView
import com.beltetia.mobile.incommon.ui.dialog.FullScreenBottomSheetDialog
import com.beltetia.mobile.incore.extension.makeVisible
import com.beltetia.mobile.mwallet.databinding.ExpirationHelpFragmentBinding
import com.beltetia.mobile.mwallet.databinding.HelpHeaderBinding
import mc.gouv.mconnect.R

class ExpirationHelpDialog : FullScreenBottomSheetDialog(null),
    BaseView {

    private var presenter: ExpirationHelpPresenterImpl? = null
    private var binding: ExpirationHelpFragmentBinding? = null
    private var helpHeaderBinding: HelpHeaderBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.expiration_help_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        helpHeaderBinding = null
    }

    override fun onResume() {
        super.onResume()
        if (presenter == null) presenter = ExpirationHelpPresenterImpl().apply { view = this@ExpirationHelpDialog }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ExpirationHelpFragmentBinding.bind(view)
        helpHeaderBinding = HelpHeaderBinding.bind(view)
        with(helpHeaderBinding!!) {
            titleText.text = getText(R.string.expiration_help_title)
            closeImage.makeVisible()
            closeImage.setOnClickListener { dismiss() }
        }
        binding?.let { b ->
            b.textView.setOnClickListener { dismiss() }

            requireContext().getDrawable(R.drawable.ic_help_out)?.let { drawable ->
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // SRC_IN paints the icon's opaque pixels in the link colour and keeps its shape.
                drawable.setColorFilter(PorterDuffColorFilter(requireContext().getColor(R.color.link), PorterDuff.Mode.SRC_IN))

                // Trailing spaces leave room for the icon drawn over the last character
                b.textView.text = "${(b.textView.text as String)}   ".run {
                    val includeIcon = SpannableString(this)
                    includeIcon.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), this.length - 1, this.length, 0)
                    includeIcon
                }
            }
        }
    }

    override fun setProgressVisible(isShown: Boolean) {
        // Nothing loads in this sheet.
    }

    companion object {
    }
}

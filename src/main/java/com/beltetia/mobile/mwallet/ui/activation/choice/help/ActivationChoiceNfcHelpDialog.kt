/*
 * Full-screen bottom sheet that explains NFC activation under a shared help header, titled for
 * NFC, with a close icon. Both the close icon and the tutorial view simply dismiss the sheet. The
 * two bindings live from onViewCreated to onDestroyView. The presenter is created on the first
 * resume and given a back-reference to this dialog.
 */
package com.beltetia.mobile.mwallet.ui.activation.choice.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beltetia.mobile.incommon.ui.BaseView
import com.beltetia.mobile.incommon.ui.dialog.FullScreenBottomSheetDialog
import com.beltetia.mobile.incore.extension.makeVisible
import com.beltetia.mobile.mwallet.databinding.ActivationChoiceNfcHelpFragmentBinding
import com.beltetia.mobile.mwallet.databinding.HelpHeaderBinding

import mc.gouv.mconnect.R

class ActivationChoiceNfcHelpDialog : FullScreenBottomSheetDialog(null), BaseView {
    private var presenter: ActivationChoiceNfcHelpPresenterImpl? = null
    private var binding: ActivationChoiceNfcHelpFragmentBinding? = null
    private var headerBinding: HelpHeaderBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activation_choice_nfc_help_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = ActivationChoiceNfcHelpFragmentBinding.bind(view)
        // The help header is bound to the same root view, so its views must exist in this dialog's
        // layout. The close icon is made visible explicitly here.
        headerBinding = HelpHeaderBinding.bind(view).apply {
            titleText.text = getString(R.string.activation_choice_qrcode_nfc_title)
            closeImage.makeVisible()
            closeImage.setOnClickListener {
                dismiss()
            }
        }
        binding!!.activationChoiceHelpNfcTuto.setOnClickListener {
            dismiss()
        }
    }

    override fun setProgressVisible(isShown: Boolean) {}

    override fun onResume() {
        super.onResume()

        // Created once per dialog instance, so it persists across repeated shows of the one
        // instance the fragment reuses.
        if (presenter == null) presenter = ActivationChoiceNfcHelpPresenterImpl().apply {
            dialog = this@ActivationChoiceNfcHelpDialog
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both bindings are cleared because the dialog object itself stays alive in the fragment's
        // fields after its view is destroyed.
        headerBinding = null
        binding = null
    }

    companion object
}

/*
 * Shows a rounded-corner alert whose message carries an expiration date taken from the fragment
 * arguments. The layout is inflated in onCreateView, then bound and wired in onViewCreated; the
 * binding is cleared in onDestroyView.
 */
package com.beltetia.mobile.mwallet.ui.main.expirationalert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.beltetia.mobile.mwallet.databinding.ExpirationAlertDialogBinding
import mc.gouv.mconnect.R

class ExpirationAlertDialog : DialogFragment() {
    private var binding: ExpirationAlertDialogBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ExpirationAlertDialogBinding.bind(view).run {
            binding = this

            // Only blocks dismissal by tapping outside; the back key can still cancel the dialog.
            dialog?.setCanceledOnTouchOutside(false)
            // Every literal "%s" in the message is replaced by the "expirationDate" argument; with
            // no arguments or no such key, it becomes empty text.
            textView.text = getString(R.string.expiration_alert_message).replace("%s", arguments?.getString("expirationDate") ?: "")

            button.setOnClickListener { dismiss() }
            imageView.setOnClickListener { dismiss() }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.expiration_alert_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getTheme() = R.style.RoundedCornersDialog

    companion object {
    }

}

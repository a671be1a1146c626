/*
 * Full-screen bottom sheet that hosts a PinCode entry view, with a title, an explanation and an
 * optional forgot-PIN label taken from its arguments. The owner drives the PIN through setPin,
 * appendPin, deletePin, disablePin and resetPinView. All of them forward to the PinCode view and
 * do nothing while no view is bound. newInstance fills the arguments that onViewCreated reads. It
 * also installs a sheet callback that opens the soft keyboard when the sheet expands and closes it
 * when the sheet is hidden.
 */
package com.beltetia.mobile.mwallet.ui.common.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.beltetia.mobile.incommon.extention.show
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.incommon.ui.dialog.FullScreenBottomSheetDialog
import com.beltetia.mobile.walletcommon.ui.pin.PinCode
import com.beltetia.mobile.mwallet.databinding.PinCodeFragmentBinding
import mc.gouv.mconnect.R

class PinCodeDialog : FullScreenBottomSheetDialog {

    constructor(listener: BottomSheetDialogListener?) : super(listener)

    private var binding: PinCodeFragmentBinding? = null

    fun setPin(pin: String) {
        binding?.pinCode?.setPin(pin)
    }

    fun disablePin() {
        binding?.pinCode?.releasePinFocus()
    }

    fun resetPinView() {
        binding?.pinCode?.releasePinFocus()
        binding?.pinCode?.resetDigits(false)
    }

    /**
     * A null character is dropped rather than passed to the PinCode view.
     */
    fun appendPin(c: String?) {
        if (c != null) {
            binding?.pinCode?.let { it.setPin(it.findCachedView(R.id.pin_hidden).let { v -> (v as android.widget.EditText).text.toString() } + c) }
        }
    }

    fun deletePin() {
        binding?.pinCode?.resetDigits(false)
    }

    @Override
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogNoAnimTheme
    }

    @Override
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This only inflates the layout; the binding is assembled by hand in onViewCreated.
        return inflater.inflate(R.layout.pin_code_fragment, container, false)
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding turns later PIN calls from the owner into no-ops.
        binding = null
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // id of the view being looked up, reported if it is missing
        var missingId = R.id.pin_code_component
        // Each lookup sets missingId before it searches, so the throw at the end names the first
        // view not found. The binding is created only when all four views exist.
        val pinCode = ViewBindings.findChildViewById<PinCode>(view, missingId)
        if (pinCode != null) {
            missingId = R.id.pin_code_explanation
            val explanation = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
            if (explanation != null) {
                missingId = R.id.pin_code_forgot
                val forgot = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
                if (forgot != null) {
                    missingId = R.id.pin_code_title
                    val titleView = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
                    if (titleView != null) {
                        binding = PinCodeFragmentBinding(pinCode, titleView, forgot, explanation)

                        // These defaults apply only when the dialog has no arguments at all;
                        // newInstance always sets all three keys.
                        val title = arguments?.getInt("title") ?: R.string.pin_code_title
                        val description = arguments?.getInt("description") ?: R.string.pin_code_explantion

                        binding!!.firstLabel.text = context?.getString(title)
                        binding!!.thirdLabel.text = context?.getString(description)

                        // With no arguments the forgot label is shown. Tapping it only dismisses
                        // the dialog.
                        if (arguments?.getBoolean("showForgot") ?: true) {
                            binding!!.secondLabel.show()
                            binding!!.secondLabel.setOnClickListener {
                                dismiss()
                            }
                        } else {
                            binding!!.secondLabel.visibility = View.GONE
                        }
                        // Returning here is the only way past the throw below.
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {

        fun newInstance(
            title: Int,
            description: Int,
            cancelable: Boolean = false,
            withForgotPin: Boolean = true
        ): PinCodeDialog {
            // The listener is null, so this dialog reports dismissals to no
            // BottomSheetDialogListener.
            val dialog = PinCodeDialog(null)
            dialog.sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> // wait until the expanded sheet is laid out
                            dialog.view?.postDelayed({
                                // The keyboard is requested for the PinCode view only if the
                                // binding still exists when the delayed task runs.
                                dialog.binding?.pinCode?.let { pin ->
                                    dialog.context?.getSystemService(InputMethodManager::class.java)
                                        ?.showSoftInput(pin, 0)
                                }
                            }, 100)
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            // When the sheet is hidden, the keyboard is closed through the sheet's
                            // window token.
                            dialog.context?.getSystemService(InputMethodManager::class.java)
                                ?.hideSoftInputFromWindow(bottomSheet.windowToken, 0)
                        }
                        else -> {}
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            }

            // These keys must match the ones read in onViewCreated.
            dialog.arguments = Bundle().apply {
                putInt("description", description)
                putInt("title", title)
                putBoolean("showForgot", withForgotPin)
            }
            // Defaults to false, so by default the dialog cannot be cancelled by back press or an
            // outside touch.
            dialog.isCancelable = cancelable
            return dialog
        }
    }
}

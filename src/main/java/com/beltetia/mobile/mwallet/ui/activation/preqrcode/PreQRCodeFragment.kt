/*
 * Shows an activation step with a next button, a header help button and a help link. Next
 * navigates to the destination supplied by the parent view model, and the header opens the
 * parent's help overlay. The help view passes BuildConfig.URL_HELP to the presenter, which opens
 * it in a browser or shows an error. The presenter is created in onStart, so taps before that are
 * ignored.
 */
package com.beltetia.mobile.mwallet.ui.activation.preqrcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.PreQRCodeFinished
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.PreQrcodeFragmentBinding
import com.beltetia.mobile.mwallet.BuildConfig
import mc.gouv.mconnect.R

class PreQRCodeFragment : FeatureChildFragment(), PreQRCodeView {

  /**
   * Built once in onStart and reused on later starts. Its fragment reference points back here so
   * that openUrl can show error messages.
   */
  private var presenter: PreQRCodePresenterImpl? = null
  private var binding: PreQrcodeFragmentBinding? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.pre_qrcode_fragment, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()

    binding = null
  }

  override fun onStart() {
    super.onStart()

    if (presenter == null) {
      presenter = context?.let {
        PreQRCodePresenterImpl().apply {
          fragment = this@PreQRCodeFragment
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = PreQrcodeFragmentBinding.bind(view).apply {
      preQrcodeButtonNext.setOnClickListener {
        presenter?.let { ActivationLiveDataBus.instance.post(PreQRCodeFinished()) }
      }
      preQrcodeHeader.setHelpOnCLickListener { presenter?.openUrl(requireContext(), BuildConfig.URL_HELP) }

      preQrcodeHelp.setOnClickListener {
        presenter?.openUrl(requireContext(), BuildConfig.URL_HELP)
      }
    }
  }

  companion object
}

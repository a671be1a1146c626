/*
 * Shows one step of the activation flow and sends the user on to the next one. onViewCreated binds
 * the layout and wires two clicks: the next button navigates to whatever destination the parent
 * view model returns, and the header help opens the parent's help overlay. onStart creates the
 * presenter once a context is available, and until then the next button does nothing. When asked
 * whether the feature is enabled, the fragment posts a return-to-phone-number event on the
 * activation bus and answers false.
 */
package com.beltetia.mobile.mwallet.ui.activation.prepincard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import com.beltetia.mobile.mwallet.ui.activation.event.PrePinCardFinished
import com.beltetia.mobile.mwallet.ui.help.HelpActivity
import com.beltetia.mobile.mwallet.ui.help.HelpListId
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.PrePincardFragmentBinding
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ReturnToPhoneNumberEvent
import mc.gouv.mconnect.R

class PrePinCardFragment : FeatureChildFragment(), PrePinCardView {

  /**
   * Stays null until onStart finds an attached context. It then survives view recreation, because
   * onDestroyView clears only the binding.
   */
  private var presenter: PrePinCardPresenterImpl? = null
  private var binding: PrePincardFragmentBinding? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.pre_pincard_fragment, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // Releases the binding so the destroyed view hierarchy is not kept while the fragment instance
    // lives on.
    binding = null
  }

  override fun onStart() {
    super.onStart()

    if (presenter == null) {
      presenter = context?.let {
        PrePinCardPresenterImpl().apply {
          fragment = this@PrePinCardFragment
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = PrePincardFragmentBinding.bind(view).apply {
      prePinCardButton.setOnClickListener { presenter?.let { ActivationLiveDataBus.instance.post(PrePinCardFinished()) } }
      prePinCardHeader.setHelpOnCLickListener { context?.let { startActivity(Intent(it, HelpActivity::class.java).putExtra(HelpActivity.EXTRA_LIST_ID, HelpListId.SCAN_ACTIVATION_ID.ordinal)) } }
    }
  }

  override fun isFeatureEnabled(): Boolean {
    ActivationLiveDataBus.instance.value = ReturnToPhoneNumberEvent()

    return false
  }

  companion object
}

/*
 * Shows the prerequisites step of activation. Card text and front/back images match the user's
 * stored profile choice, and the links in the scan-help text open through the presenter's openUrl.
 * onViewCreated binds the views and wires the clicks first. onStart, which runs after it, creates
 * the presenter and fills in the profile-specific content through the binding. Next navigates to
 * the destination supplied by the parent view model.
 */
package com.beltetia.mobile.mwallet.ui.activation.prerequisites

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.PrerequisitesFragmentBinding
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.BuildConfig
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.PrerequisitesFinished
import mc.gouv.mconnect.R

class PrerequisitesFragment : FeatureChildFragment(), PrerequisitesView {

  private var presenter: PrerequisitesPresenterImpl? = null
  private var binding: PrerequisitesFragmentBinding? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.prerequisites_fragment, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()

    binding = null
  }

  override fun onStart() {
    super.onStart()

    if (presenter == null) {
      // The presenter needs a context, so it stays null while the fragment is detached and is
      // built only once.
      presenter = context?.let { PrerequisitesPresenterImpl(this, it) }
    }

    // The binding is already set here because onViewCreated runs before onStart, and the !! below
    // relies on that order.
    if (activity != null) {
      presenter?.apply {
        when (UserData.getProfileChoice(context)) {
          ProfileChoice.MONEGASQUE -> {
            fragment.binding!!.apply {
              prerequisitesCard.text = fragment.getString(R.string.prerequisites_card_monegasque)
              cardFront.setImageResource(R.drawable.card_identity_front)
              cardBack.setImageResource(R.drawable.card_identity_back)
            }
          }
          ProfileChoice.RESIDENT -> {
            fragment.binding!!.apply {
              prerequisitesCard.text = fragment.getString(R.string.prerequisites_card_resident)
              cardFront.setImageResource(R.drawable.card_resident_front)
              cardBack.setImageResource(R.drawable.card_resident_back)
            }
          }
          else -> {
            Log.w("PrerequisitesFragment", "Incorrect profile choice")
          }
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = PrerequisitesFragmentBinding.bind(view).apply {
      prerequisitesButtonNext.setOnClickListener { presenter?.let { ActivationLiveDataBus.instance.post(PrerequisitesFinished()) } }
      prerequisitesHeader.setHelpOnCLickListener { presenter?.openUrl(requireContext(), BuildConfig.URL_HELP) }

      // Replaces each URLSpan with a ClickableSpan over the same range, so a link covering
      // characters 12 to 30 still covers 12 to 30. Taps then call openUrl with that span's url
      // instead of using the default link handling.
      prerequisitesScanHelp.run {
        val callback = { url: String? -> presenter?.openUrl(requireContext(), url) }
        val s = SpannableStringBuilder.valueOf(text)
        s.getSpans(0, s.length, URLSpan::class.java).forEach {
          val clickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
              callback.invoke(it.url)
            }
          }
          s.setSpan(clickable, s.getSpanStart(it), s.getSpanEnd(it), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
          s.removeSpan(it)
        }
        text = s
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpans.
        movementMethod = LinkMovementMethod.getInstance()
      }
    }
  }

  companion object
}

/*
 * Shows the introduction as a pager of step fragments with a tab indicator, and posts
 * FinishIntroductionEvent on the activation bus when the last step is clicked. The view binding
 * exists only from onViewCreated until W clears it, so binding access is valid only in that
 * window. The number of steps comes from an integer resource and is shared by the adapter and the
 * click listener. The presenter is created in onResume and is only used as a non-null check before the
 * event is posted.
 */
package com.beltetia.mobile.mwallet.ui.activation.introduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayoutMediator
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.IntroductionFragmentBinding
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.FinishIntroductionEvent
import com.beltetia.mobile.mwallet.ui.activation.introduction.step.IntroductionAdapter
import com.beltetia.mobile.mwallet.ui.activation.introduction.step.IntroductionStep
import com.beltetia.mobile.mwallet.ui.activation.introduction.step.IntroductionStepFragment
import mc.gouv.mconnect.R

/**
 * Introduction screen of the app.
 */
class IntroductionFragment : FeatureChildFragment(), IntroductionView {

    // view binding
    private var _binding: IntroductionFragmentBinding? = null
    /**
     * Throws NullPointerException if used before onViewCreated binds the view or after onDestroyView sets the
     * binding to null.
     */
    private val binding get() = _binding!!

    // the view presenter
    private var presenter: IntroductionPresenterImpl? = null

    /**
     * Creates the presenter only once; later calls keep the existing instance.
     */
    override fun onResume() {
        super.onResume()

        if (presenter == null) {
            presenter = IntroductionPresenterImpl()
        }
    }

    /**
     * Inflates without attaching to the container; the binding is attached later in onViewCreated.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.introduction_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = IntroductionFragmentBinding.bind(view)

        val nbSteps = resources.getInteger(R.integer.nbIntroSteps)

        binding.introductionVersion.let {
                // Puts the version text into the R.string.version format. If the fragment has no
                // context, the text is set to null.
                it.text = context?.getString(R.string.version, "2.1.20")
        }

        binding.introductionViewPager.adapter =
                IntroductionAdapter(
                        childFragmentManager,
                        lifecycle,
                        nbSteps,
                        object : IntroductionStepFragment.IntroductionItemStepListener {
                            override fun onStepClicked(introStep: IntroductionStep) {
                                // Compares against the last index. With nbSteps 3, positions 0 and
                                // 1 move the pager to the next page, and position 2 posts the event.
                                if (introStep.position < nbSteps - 1) {
                                    binding.introductionViewPager.currentItem = introStep.position + 1
                                } else {
                                    // The event is posted only if onResume has already created the
                                    // presenter.
                                    presenter?.let {
                                        ActivationLiveDataBus.instance.post(FinishIntroductionEvent())
                                    }
                                }
                            }
                        })

        // The empty configuration block links one tab per page without setting any tab text.
        TabLayoutMediator(binding.introductionTabLayout, binding.introductionViewPager) { _, _ ->
        }.attach()

        // With no adapter or fewer than two pages, the tabs are hidden. INVISIBLE keeps their
        // layout space, unlike GONE.
        if ((binding.introductionViewPager.adapter?.itemCount ?: 0) < 2) {
            // Hide Tabs
            binding.introductionTabLayout.visibility = View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding after the superclass call, so any binding access after this throws.
        _binding = null
    }

    companion object
}

/*
 * Shows the jobseeker prerequisite screen. The layout is inflated in onCreateView and bound in
 * onViewCreated, and a presenter is created the first time the fragment resumes with a context.
 * The binding is cleared in onDestroyView, so it is only valid between onViewCreated and
 * onDestroyView.
 */
package com.beltetia.mobile.mwallet.ui.activation.prerequisites.jobseeker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.JobseekersFragmentBinding
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.PreJobseekersFinished

import mc.gouv.mconnect.R

class JobseekersFragment : FeatureChildFragment(), JobseekersView {

    private var presenter: JobseekersPresenterImpl? = null

    private var binding: JobseekersFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.jobseekers_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // The null check keeps one presenter for the fragment's lifetime; a resume without a
        // context leaves it null, and the next resume tries again.
        if (presenter == null) {
            presenter = context?.let {
                JobseekersPresenterImpl().also {
                    it.fragment = this
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = JobseekersFragmentBinding.bind(view)
        this.binding = binding

        binding.jobseekersButton.setOnClickListener {
            ActivationLiveDataBus.instance.post(PreJobseekersFinished())
        }

        binding.jobseekersHeader.setHelpOnCLickListener {

        }
    }

    companion object
}

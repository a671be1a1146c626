/*
 * Shows one introduction step. The step arrives as a serializable argument, and onViewCreated
 * binds the layout views by hand. It then fills the icon, the title, up to three explanation rows
 * and the button from the step's resources, and reports button taps to the listener. The binding
 * exists only between onViewCreated and onDestroyView.
 */
package com.beltetia.mobile.mwallet.ui.activation.introduction.step

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.beltetia.mobile.incore.extension.makeVisible
import com.beltetia.mobile.mwallet.databinding.IntroductionStepFragmentBinding
import mc.gouv.mconnect.R

class IntroductionStepFragment(
    private val listener: IntroductionItemStepListener? = null
) : Fragment() {
    /**
     * Null outside the view's lifetime, which is why every use goes through safe calls.
     */
    private var binding: IntroductionStepFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.introduction_step_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment no longer holds the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every view of the layout must be present, otherwise fail with the name of the missing one
        fun <T : View> findRequired(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // These four views are only checked for presence and are not kept in the binding.
        findRequired<LinearLayout>(R.id.introduction_step_explanation)
        findRequired<AppCompatImageView>(R.id.introduction_step_explanation_bullet_first)
        findRequired<AppCompatImageView>(R.id.introduction_step_explanation_bullet_second)
        findRequired<AppCompatImageView>(R.id.introduction_step_explanation_bullet_third)
        binding = IntroductionStepFragmentBinding(
            view as ConstraintLayout,
            findRequired(R.id.introduction_step_explanation_first),
            findRequired(R.id.introduction_step_explanation_first_layout),
            findRequired(R.id.introduction_step_explanation_second),
            findRequired(R.id.introduction_step_explanation_second_layout),
            findRequired(R.id.introduction_step_explanation_third),
            findRequired(R.id.introduction_step_explanation_third_layout),
            findRequired(R.id.introduction_step_iv),
            findRequired(R.id.introduction_step_next_btn),
            findRequired(R.id.introduction_step_title)
        )
        // If the argument is missing or is not an IntroductionStep, the views keep the layout's
        // own content and no click listener is set.
        arguments?.getSerializable("step_key")?.let { it as? IntroductionStep }?.let { step ->
            binding?.icon?.setImageResource(step.imageRes)
            binding?.title?.text = context?.getString(step.titleRes)
            // Each explanation row is made visible and filled only when the step has text for it;
            // a null resource leaves that row as the layout defines it.
            step.firstExplanationRes?.let { text ->
                binding?.explanationFirstLayout?.makeVisible()
                // getText keeps any styling of the string resource, unlike the getString used for
                // the title.
                binding?.explanationFirst?.text = context?.getText(text)
            }
            step.secondExplanationRes?.let { text ->
                binding?.explanationSecondLayout?.makeVisible()
                binding?.explanationSecond?.text = context?.getText(text)
            }
            step.thirdExplanationRes?.let { text ->
                binding?.explanationThirdLayout?.makeVisible()
                binding?.explanationThird?.text = context?.getText(text)
            }
            binding?.nextButton?.text = context?.getText(step.buttonTextRes)
            binding?.nextButton?.setOnClickListener {
                // A step that the system restored has no listener of its own: it takes the one of
                // the pager it is shown in.
                (listener ?: (parentFragment?.view?.findViewById<ViewPager2>(R.id.introduction_view_pager)
                    ?.adapter as? IntroductionAdapter)?.listener)?.onStepClicked(step)
            }
        }
    }

    interface IntroductionItemStepListener {
        fun onStepClicked(step: IntroductionStep)
    }
}

/*
 * Shows the outcome of a challenge from two Parcelable fragment arguments: a
 * ShowChallengeResultEvent stored under CHALLENGE_RESULT_STATE and an EIDASLevel stored under
 * CHALLENGE_RESULT_EIDAS_LEVEL. On the first onStart the fragment creates a
 * ChallengeResultPresenterImpl that holds this fragment. It then maps the result state to a title,
 * a header colour, an icon, an error text and an explanation, and writes them into the binding it
 * reaches through the presenter. The result button goes back through the activity, and
 * isFeatureEnabled finishes the activity.
 */
package com.beltetia.mobile.mwallet.ui.challenge.result

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Annotation
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beltetia.mobile.inauthentication.model.INChallengeResultState
import com.beltetia.mobile.incommon.extention.AnnotationHelper
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.ChallengeResultFragmentBinding
import com.beltetia.mobile.mwallet.model.EIDASLevel
import com.beltetia.mobile.mwallet.ui.challenge.event.ShowChallengeResultEvent

import mc.gouv.mconnect.R

class ChallengeResultFragment : FeatureChildFragment(), ChallengeResultView {

    /**
     * Non-null after the first onStart; its presence stops later starts from rebuilding the
     * screen.
     */
    var presenter: ChallengeResultPresenterImpl? = null
    /**
     * Valid only between onViewCreated and onDestroyView; onStart dereferences it with !!.
     */
    var binding: ChallengeResultFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.challenge_result_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ChallengeResultFragmentBinding.bind(view)
        with(binding) {
            this?.resultButtonACB?.setOnClickListener {
                // Goes back through the activity's back handling; nothing happens if the fragment
                // is detached.
                activity?.onBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        presenter?.run {

        } ?: run {
            presenter = ChallengeResultPresenterImpl(this)
            // Whoever opens this fragment must set both arguments. If either one is missing, or
            // the fragment has no context, the layout defaults stay, and because the presenter is
            // already set, later starts do not retry.
            val result = arguments?.getParcelable<ShowChallengeResultEvent>(CHALLENGE_RESULT_STATE)
            val eidasLevel = arguments?.getParcelable<EIDASLevel>(CHALLENGE_RESULT_EIDAS_LEVEL)
            if (result != null && eidasLevel != null) {
                context?.let { context ->
                    presenter?.let { presenter ->
                        var color: Int? = R.color.red
                        // The defaults describe failure (red colour and the failed title). FAILED
                        // and EXPIRED keep them, SUCCESS overrides them and any other state clears
                        // them.
                        var title: Int? = R.string.challenge_result_failed_title
                        // These are declared without an initial value, so every when branch must
                        // assign errorText, explanation and icon exactly once.
                        val errorText: String?
                        val explanation: SpannableString?
                        val icon: Int?
                        when (result.challengeResultState) {
                            INChallengeResultState.CHALLENGE_SUCCESS -> {
                                val serviceName = result.serviceName
                                title = R.string.challenge_result_success_title
                                icon = R.drawable.ic_outline_check_circle
                                // An explanation is built only when a service name exists; without
                                // one, contentLayout is hidden.
                                explanation = if (serviceName != null) {
                                    (context.getText(R.string.challenge_result_success_explanation_with_service) as? SpannedString)?.let { spanned ->
                                        val replacements = mapOf("service" to serviceName)
                                        // source keeps the original span positions while builder
                                        // receives the edits, so each annotation's bounds are read
                                        // from source and shifted by offset.
                                        val source = SpannableString(spanned)
                                        val builder = SpannableStringBuilder(source)
                                        // Replaces the text under each "replace" annotation with its mapped value
                                        source.getSpans(0, source.length, Annotation::class.java)?.let { spans ->
                                            var offset = 0
                                            // Only annotations keyed replace are substituted; the
                                            // other spans are copied along for AnnotationHelper to
                                            // style below.
                                            spans.filter { it.key == "replace" }.forEach { annotation ->
                                                val replacement = replacements[annotation.value]
                                                builder.replace(
                                                    source.getSpanStart(annotation) + offset,
                                                    source.getSpanEnd(annotation) + offset,
                                                    replacement
                                                )
                                                // offset grows by each replacement's length. For
                                                // example, inserting a six-character name makes
                                                // offset 6 for the next annotation.
                                                offset += replacement?.length ?: 0
                                            }
                                        }
                                        // Copies the edited builder into a SpannableString so that
                                        // AnnotationHelper styles the text after substitution.
                                        SpannableString(SpannableString(builder)).apply {
                                            AnnotationHelper.applySpans(
                                                context = context,
                                                string = this
                                            )
                                        }
                                    }
                                } else {
                                    null
                                }
                                color = R.color.green
                                errorText = null
                            }
                            // Failure and expiry keep the red failed title but set no icon, so the
                            // title's drawable is left unchanged.
                            INChallengeResultState.CHALLENGE_FAILED -> {
                                errorText = context.getString(R.string.challenge_result_failed_explanation)
                                explanation = null
                                icon = null
                            }
                            INChallengeResultState.CHALLENGE_EXPIRED -> {
                                errorText = context.getString(R.string.challenge_result_expired_explanation)
                                explanation = null
                                icon = null
                            }
                            else -> {
                                // Any other state clears everything: the title is not touched, no
                                // icon is set and both text areas are hidden.
                                errorText = null
                                explanation = null
                                title = null
                                icon = null
                                color = null
                            }
                        }
                        // The views are reached through the presenter's fragment reference, which
                        // is this same fragment.
                        val fragment = presenter.fragment
                        if (title != null) {
                            fragment.binding!!.resultHeader.setStepTitle(title, color)
                        }
                        // A null errorText hides the first text view; a null explanation hides the
                        // whole content layout.
                        fragment.binding!!.firstTextView.text = errorText
                        fragment.binding!!.firstTextView.visibility = if (errorText != null) View.VISIBLE else View.GONE
                        fragment.binding!!.contentLayout.visibility = if (explanation != null) View.VISIBLE else View.GONE
                        fragment.binding!!.secondTextView.text = explanation
                        if (icon != null) {
                            val header = fragment.binding!!.resultHeader
                            val titleView = header.findCachedViewById(R.id.header_step_title) as TextView
                            // Puts the icon at the end of the title view, replacing any other
                            // compound drawables.
                            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
                            if (color != null) {
                                val colorRes: Int = color
                                // Tints every compound drawable of the title with the chosen
                                // colour using SRC_IN, so the icon takes on that colour's hue.
                                titleView.compoundDrawables?.filterNotNull()?.forEach {
                                    it.colorFilter = PorterDuffColorFilter(
                                        header.context.getColor(colorRes),
                                        PorterDuff.Mode.SRC_IN
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun isFeatureEnabled(): Boolean {
        // Finishes the whole hosting activity and always reports false.
        activity?.finish()
        return false
    }

    companion object {
        /**
         * Argument keys that the opener must use to pass the result event and the level.
         */
        const val CHALLENGE_RESULT_STATE = "CHALLENGE_RESULT_STATE"
        const val CHALLENGE_RESULT_EIDAS_LEVEL = "CHALLENGE_RESULT_EIDAS_LEVEL"
    }

}

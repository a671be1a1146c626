/*
 * Shows the introduction screen for a challenge and turns the user's choices into events on
 * ChallengeLiveDataBus: the continue button posts FinishChallengeIntroductionEvent and the second
 * text view posts RejectChallengeEvent. The view binding exists only between onViewCreated and
 * onDestroyView. On the first onStart the fragment creates the presenter, fills in the service
 * name from UserData's challenge data and picks an explanation text by the stored EIDAS level.
 * After that setup, isFeatureEnabled also posts a rejection.
 */
package com.beltetia.mobile.mwallet.ui.challenge.introduction

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannedString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.beltetia.mobile.incommon.extention.AnnotationHelper
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.ChallengeIntroductionFragmentBinding
import com.beltetia.mobile.mwallet.model.EIDASLevel
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeLiveDataBus
import com.beltetia.mobile.mwallet.ui.challenge.event.FinishChallengeIntroductionEvent
import com.beltetia.mobile.mwallet.ui.challenge.event.RejectChallengeEvent

import mc.gouv.mconnect.R

class ChallengeIntroductionFragment : FeatureChildFragment(), ChallengeIntroductionView {

    /**
     * Non-null only after the first onStart; its presence marks that setup has run and lets
     * isFeatureEnabled post a rejection.
     */
    var presenter: ChallengeIntroductionPresenterImpl? = null
    /**
     * Set in onViewCreated and cleared in onDestroyView, so the !! uses in onStart and
     * showExplanation depend on the view existing.
     */
    var binding: ChallengeIntroductionFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.challenge_introduction_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ChallengeIntroductionFragmentBinding.bind(view)
        with(binding) {
            this?.continueButton?.setOnClickListener {
                ChallengeLiveDataBus.instance.post(FinishChallengeIntroductionEvent())
            }
            this?.secondTextView?.setOnClickListener {
                ChallengeLiveDataBus.instance.post(RejectChallengeEvent())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The empty block yields Unit, so the elvis branch runs only while presenter is null, on
        // the first onStart; later starts skip the setup.
        presenter?.run {

        } ?: run {
            presenter = ChallengeIntroductionPresenterImpl()
            // If the challenge data or the service name is missing, the third text view keeps its
            // layout text.
            UserData.challengeData?.serviceName?.let {
                binding!!.thirdTextView.text = it
            }
            val levelValue = UserData.challengeData?.eIDASLevel
            // A null level from fromValue only logs a warning and leaves the first text view
            // unset.
            when (EIDASLevel.fromValue(levelValue)) {
                EIDASLevel.EDEAS1 -> showExplanation(R.string.challenge_intro_edeas1_explanation)
                EIDASLevel.EDEAS2 -> showExplanation(R.string.challenge_intro_edeas2_explanation)
                EIDASLevel.EDEAS3 -> showExplanation(R.string.challenge_intro_edeas3_explanation)
                null -> Log.w(ChallengeIntroductionPresenterImpl::class.java.simpleName, "Incorrect EIDAS level")
            }
        }
    }

    /**
     * Posts a rejection only once setup has run, and always returns false.
     */
    override fun isFeatureEnabled(): Boolean {
        presenter?.let {
            ChallengeLiveDataBus.instance.post(RejectChallengeEvent())
        }
        return false
    }

    /**
     * Loads the resource with its annotations and copies it into a mutable SpannableString so
     * AnnotationHelper can add spans. If the resource is not a SpannedString, or the fragment has
     * no context, the text is set to null.
     */
    fun showExplanation(@StringRes stringRes: Int) {
        binding!!.firstTextView.text = context?.let { context ->
            (context.getText(stringRes) as? SpannedString)?.let {
                SpannableString(it).apply {
                    AnnotationHelper.applySpans(
                        context = context,
                        string = this
                    )
                }
            }
        }
    }

}

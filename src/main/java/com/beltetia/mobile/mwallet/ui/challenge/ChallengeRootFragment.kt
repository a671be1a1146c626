/*
 * Hosts the challenge screens in container_challenge, starting on the introduction screen and
 * building each child from its tag in createFragment. It listens on two buses through
 * getLiveDataObservers. On the challenge bus, the end of the introduction opens the PIN screen (the
 * card screen at the high level), a rejection makes the presenter run startChallenge, which
 * rejects the pending challenge, a result opens the result screen, and a failed
 * ChallengeFinishedEvent raises a warning dialog; any header event also runs startChallenge. The
 * presenter is built in onResume and reached through safe calls, so bus events or dialog taps
 * before then do nothing.
 */
package com.beltetia.mobile.mwallet.ui.challenge

import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.beltetia.mobile.incommon.livedata.LiveDataBus
import com.beltetia.mobile.incommon.ui.FeatureFragment
import com.beltetia.mobile.incommon.ui.header.HeaderLiveDataBus
import com.beltetia.mobile.mwallet.model.EIDASLevel
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.challenge.event.ChallengeFinishedEvent
import com.beltetia.mobile.mwallet.ui.challenge.event.FinishChallengeIntroductionEvent
import com.beltetia.mobile.mwallet.ui.challenge.event.RejectChallengeEvent
import com.beltetia.mobile.mwallet.ui.challenge.event.ShowChallengeResultEvent
import com.beltetia.mobile.mwallet.ui.challenge.introduction.ChallengeIntroductionFragment
import com.beltetia.mobile.mwallet.ui.challenge.result.ChallengeResultFragment
import com.beltetia.mobile.mwallet.ui.challenge.strongauth.ChallengePinCardFragment
import com.beltetia.mobile.mwallet.ui.challenge.substantial.SubstantialFragment
import mc.gouv.mconnect.R

/**
 * Root fragment hosting the challenge screens.
 */
class ChallengeRootFragment : FeatureFragment(), ChallengeRootView {
    public override fun getContainerId(): Int = R.id.container_challenge

    override fun getDefaultTag(): String = FRAGMENT_INTRODUCTION_TAG

    private val eidasLevel: EIDASLevel? =
        UserData.challengeData?.eIDASLevel.let { EIDASLevel.fromValue(it) }

    /**
     * Keys are the bus singletons. The lambdas read presenter and context when an event arrives,
     * not when the map is built.
     */
    private val busObservers: Map<LiveDataBus<out Any?>, Observer<out Any?>> = mapOf(
        ChallengeLiveDataBus.instance to Observer<Any> { evt ->
            when (evt) {
                is FinishChallengeIntroductionEvent -> popToTag(
                    if (eidasLevel == EIDASLevel.EDEAS3) FRAGMENT_CARD_PIN_TAG else FRAGMENT_SUBSTANTIAL_TAG
                )
                is RejectChallengeEvent -> (context as? FragmentActivity)?.also { activity ->
                    presenter?.startChallenge(activity)
                }
                is ShowChallengeResultEvent -> eidasLevel?.let {
                    setProgressVisible(false)
                    popToTag(FRAGMENT_RESULT_TAG, evt, it)
                }
            }
            (evt as? ChallengeFinishedEvent)?.also { event ->
                if (!event.success) {
                    // Successful finish events and events of any other type are ignored here.
                    showWarningDialog(R.string.challenge_error)
                }
            }
        },
        HeaderLiveDataBus to Observer<Any> {
            (context as? FragmentActivity)?.also { activity ->
                presenter?.startChallenge(activity)
            }
        }
    )

    private var presenter: ChallengeRootPresenterImpl? = null

    override fun getLiveDataObservers(): Map<LiveDataBus<out Any?>, Observer<out Any?>> = busObservers

    /**
     * Retry only closes the dialog, while Quit leaves the challenge by finishing the hosting
     * activity.
     */
    fun showWarningDialog(message: Int) {
        AlertDialog.Builder(context)
            .setTitle(R.string.common_warning)
            .setMessage(message)
            .setPositiveButton(R.string.common_retry) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_quit) { _, _ ->
                activity?.finish()
            }
            .show()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        // The returned view is always this fragment's own layout, and the superclass's result is
        // not used.
        return layoutInflater.inflate(
            R.layout.challenge_root_fragment, viewGroup, false
        )
    }

    override fun onResume() {
        super.onResume()
        if (presenter == null) {
            presenter = ChallengeRootPresenterImpl(fragment = this)
        }
    }

    override fun createFragment(
        tag: String,
        vararg parcelables: Parcelable
    ): Fragment = when (tag) {
        FRAGMENT_CARD_PIN_TAG -> ChallengePinCardFragment()
        // The result screen needs two parcelables in order: the ShowChallengeResultEvent, then the
        // EIDASLevel. Fewer throws an index error, and wrong types throw ClassCastException.
        FRAGMENT_RESULT_TAG -> ChallengeResultFragment().apply {
            arguments = Bundle().apply {
                putParcelable(
                    CHALLENGE_RESULT_STATE_KEY,
                    parcelables[0] as ShowChallengeResultEvent
                )
                putParcelable(
                    CHALLENGE_RESULT_EIDAS_KEY,
                    parcelables[1] as EIDASLevel
                )
            }
        }
        // Unknown tags also fall through to SubstantialFragment.
        FRAGMENT_SUBSTANTIAL_TAG -> SubstantialFragment()
        FRAGMENT_INTRODUCTION_TAG -> ChallengeIntroductionFragment()
        else -> SubstantialFragment()
    }

    companion object {
        const val FRAGMENT_CARD_PIN_TAG = "ChallengeCardPinFragment"
        const val FRAGMENT_RESULT_TAG = "ChallengeResultFragment"
        const val FRAGMENT_SUBSTANTIAL_TAG = "SubstantialFragment"
        const val FRAGMENT_INTRODUCTION_TAG = "ChallengeIntroductionFragment"
        /**
         * Bundle keys under which the result screen receives its two arguments.
         */
        const val CHALLENGE_RESULT_STATE_KEY = "CHALLENGE_RESULT_STATE"
        const val CHALLENGE_RESULT_EIDAS_KEY = "CHALLENGE_RESULT_EIDAS_LEVEL"
    }

}

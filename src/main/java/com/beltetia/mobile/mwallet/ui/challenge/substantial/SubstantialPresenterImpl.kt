/*
 * Presenter for the substantial challenge that extends the shared unlock-container presenter and
 * carries collaborators the fragment injects after construction. Rejection takes one of two paths.
 * With wallet deletion it broadcasts a reject intent and announces the deletion app-wide.
 * Otherwise it only posts a reject event on the challenge bus.
 */
package com.beltetia.mobile.mwallet.ui.challenge.substantial

import android.content.Context
import com.beltetia.mobile.inauthentication.challenge.INChallengeManager
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent
import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.receiver.RejectChallengeReceiver
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeLiveDataBus
import com.beltetia.mobile.mwallet.ui.challenge.event.RejectChallengeEvent
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenterImpl
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView

class SubstantialPresenterImpl(view: UnlockContainerView, context: Context) :
    UnlockContainerPresenterImpl(view, context), SubstantialPresenter {

    /**
     * Assigned by the fragment after construction; readers use safe calls because it may still be
     * null.
     */
    var fragment: SubstantialFragment? = null

    /**
     * Reading this before the fragment assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var challengeManager: INChallengeManager

    lateinit var userInfoManager: UserInfoManager

    /**
     * With true, the broadcast carries challenge data, phone number and device identifier, then
     * WalletDeletedEvent follows; the fragment itself calls this only with false.
     */
    fun rejectChallenge(deleteWallet: Boolean) {
        if (deleteWallet) {
            context.sendBroadcast(
                RejectChallengeReceiver.createIntent(
                    context,
                    null,
                    UserData.challengeData,
                    UserData.getPhoneNumber(context, true),
                    INPhoneFingerPrintManagerImpl().getFingerPrint(context)
                )
            )
            AppLiveDataBus.post(WalletDeletedEvent())
        } else {
            ChallengeLiveDataBus.instance.post(RejectChallengeEvent())
        }
    }
}

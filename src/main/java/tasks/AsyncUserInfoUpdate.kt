/*
 * Background task of the substantial level, run once the wallet has signed in and the user info
 * is fetched: the PIN opens the container again, and its HOTP secret accepts the challenge. The
 * card level accepts through the same step (accept). The outcome goes to the challenge screens as
 * a ShowChallengeResultEvent.
 */
package tasks

import android.content.Context

import com.beltetia.mobile.inauthentication.challenge.INChallengeManager
import com.beltetia.mobile.inauthentication.model.INChallengeAcceptParameters
import com.beltetia.mobile.inauthentication.model.INChallengeResultState
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeLiveDataBus
import com.beltetia.mobile.mwallet.ui.challenge.event.ShowChallengeResultEvent
import com.beltetia.mobile.mwallet.ui.challenge.substantial.SubstantialPresenterImpl

import org.jetbrains.anko.AnkoAsyncContext

class AsyncUserInfoUpdate(
    private val presenter: SubstantialPresenterImpl,
    private val pin: String
) : (AnkoAsyncContext<Any>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<Any>) {
        presenter.openContainer(pin) { container, _ ->
            accept(presenter.context, presenter.challengeManager, container.secret)
        }
    }

    companion object {
        private const val AUTH_URL = "https://auth-server.example/api/"

        /**
         * Accepts the challenge kept in UserData with a one-time code of the container's secret;
         * a challenge without its data fails at once.
         */
        fun accept(context: Context, challengeManager: INChallengeManager, secret: String) {
            val challenge = UserData.challengeData
            val notificationId = challenge?.notificationId
            val level = challenge?.eIDASLevel
            val phoneNumber = UserData.getPhoneNumber(context, true)
            if (notificationId == null || level == null || phoneNumber == null) {
                ChallengeLiveDataBus.instance.post(
                    ShowChallengeResultEvent(INChallengeResultState.CHALLENGE_FAILED, challenge?.serviceName)
                )
                return
            }
            challengeManager.accept(
                INChallengeAcceptParameters(
                    context = context,
                    eIDASLevel = level,
                    notificationId = notificationId,
                    secretContainer = secret,
                    phoneFingerPrint = INPhoneFingerPrintManagerImpl().getFingerPrint(context),
                    userId = phoneNumber,
                    serviceUri = "authentication",
                    baseUrl = AUTH_URL,
                    pinningHash = Service.getCertHashes(AUTH_URL)
                )
            ) { state, _ ->
                ChallengeLiveDataBus.instance.post(ShowChallengeResultEvent(state, challenge.serviceName))
            }
        }
    }
}

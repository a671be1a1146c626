/*
 * Rejects the pending challenge held in UserData. It shows progress, gathers the notification ID,
 * phone number and phone fingerprint, and sends a rejection through the challenge manager.
 * Whatever the call returns, the callback hides progress, clears the stored challenge and posts a
 * failed ChallengeFinishedEvent on the challenge bus, which the root fragment turns into a warning
 * dialog. If the ID or the phone number is missing, it skips the network call and only clears the
 * challenge and posts the same failure.
 */
package com.beltetia.mobile.mwallet.ui.challenge

import androidx.fragment.app.FragmentActivity
import com.beltetia.mobile.inauthentication.challenge.INChallengeManager
import com.beltetia.mobile.inauthentication.challenge.impl.INChallengeManagerImpl
import com.beltetia.mobile.inauthentication.model.INChallengeRejectParameters
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.ui.challenge.event.ChallengeFinishedEvent

class ChallengeRootPresenterImpl(private val fragment: ChallengeRootFragment) : ChallengeRootPresenter {

    private val challengeManager: INChallengeManager = INChallengeManagerImpl()
    private val fingerPrintManager: INPhoneFingerPrintManager = INPhoneFingerPrintManagerImpl()
    
    fun startChallenge(context: FragmentActivity) {
        fragment.setProgressVisible(true)
        val challenge = UserData.challengeData

        val notificationId = challenge?.notificationId
        val phoneNumber = UserData.getPhoneNumber(context, true)

        // Both values are required. The notification ID names the challenge, and the
        // certificate hashes are looked up for the same base URL the request goes to.
        if (notificationId != null && phoneNumber != null) {
            challengeManager.reject(
                parameters = INChallengeRejectParameters(
                    context = context,
                    notificationId = notificationId,
                    phoneFingerPrint = fingerPrintManager.getFingerPrint(context),
                    userId = phoneNumber,
                    serviceUri = "authentication",
                    baseUrl = "https://auth-server.example/api/",
                    pinningHash = Service.getCertHashes("https://auth-server.example/api/")
                ),
                callback = { _, _ ->
                    fragment.setProgressVisible(false)
                    UserData.challengeData = null
                    ChallengeLiveDataBus.instance.postValue(
                        ChallengeFinishedEvent(success = false)
                    )
                }
            )
        } else {
            UserData.challengeData = null
            ChallengeLiveDataBus.instance.postValue(
                ChallengeFinishedEvent(success = false)
            )
        }
    }
}

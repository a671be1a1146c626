/*
 * Handles the result of the challenge's card scan. After a scan it checks the stored phone number
 * and builds a ContainerKeyRequest from the fingerprint, phone number and container hash. It then
 * attaches an integrity token on an IO coroutine and asks the container-key service for a key. A
 * 200 reply's key opens the container, and once the user info manager has fetched the user info,
 * the container's secret accepts the challenge;
 * other replies and failures end in finishWithError, which either posts an app-wide event or
 * resets the scan, never both. All lateinit fields must be set, as ChallengePinCardFragment does,
 * before onScanFinished runs.
 */
package com.beltetia.mobile.mwallet.ui.challenge.strongauth

import androidx.fragment.app.FragmentActivity
import com.google.gson.GsonBuilder
import com.beltetia.mobile.inauthentication.challenge.INChallengeManager
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.incore.manager.INContainerManager
import com.beltetia.mobile.incore.model.INContainer
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent
import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.model.ErrorApi
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyRequest
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyResult
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyService
import com.beltetia.mobile.mwallet.ui.challenge.ChallengeLiveDataBus
import tasks.AsyncUserInfoUpdate
import com.beltetia.mobile.mwallet.ui.challenge.event.RejectChallengeEvent
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardFragment
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardPresenterImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mc.gouv.mconnect.R
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengePinCardPresenterImpl(fragment: PinCardFragment) : PinCardPresenterImpl(fragment), ChallengePinCardPresenter {
    /**
     * Used for progress and message display. The safe calls turn those UI updates into no-ops
     * while it is null.
     */
    var pinCardFragment: ChallengePinCardFragment? = null
    lateinit var activity: FragmentActivity
    lateinit var containerManager: INContainerManager
    lateinit var userInfoManager: UserInfoManager
    lateinit var challengeManager: INChallengeManager
    lateinit var fingerprint: String

    /**
     * Receives the result of userInfoManager.fetchUserInfo. It holds the container that the key of
     * the 200 reply opened until the fetch reports back.
     */
    class ScanFinishedUserInfoCallback(
        private val presenter: ChallengePinCardPresenterImpl,
        private val container: INContainer
    ) : UserInfoManager.UserInfoManagerManagerCallback {
        override fun onSuccess() {
            // Runs on a background thread: the container's secret accepts the challenge.
            doAsync {
                AsyncUserInfoUpdate.accept(presenter.activity, presenter.challengeManager, container.secret)
            }
        }

        override fun onError(e : Throwable?) {
            // A NoNetworkException gives network_unavailable, null gives the server-failure text
            // and any other throwable gives the network-failure text. No event is passed, so the
            // scan is reset.
            presenter.finishWithError(if (e is NoNetworkException) R.string.network_unavailable
                else if (e == null) R.string.error_api_containerkey_server_fail
                else R.string.error_api_containerkey_network_fail)
        }
    }

    /**
     * Resuming and pausing both post a rejection.
     */
    override fun onResume() {
        rejectChallenge()
    }

    override fun onPause() {
        rejectChallenge()
    }

    override fun setLoading(enable: Boolean) {
        pinCardFragment?.setProgressVisible(enable)
    }

    override fun rejectChallenge() {
        // Posts a new RejectChallengeEvent on the challenge bus. Nothing here tracks whether a
        // challenge is pending, so repeated calls post repeated events.
        ChallengeLiveDataBus.instance.post(RejectChallengeEvent())
    }

    override fun onScanFinished() {
        // activity is read before the base class handler runs and is then used for the local
        // lookups.
        val fragmentActivity = activity
        super.onScanFinished()

        // In this class, only finishWithError hides the progress again.
        this.pinCardFragment?.setProgressVisible(true)

        val phoneNumber = UserData.getPhoneNumber(fragmentActivity, true)

        // Without a phone number no request is sent. The deleted-data message is shown and
        // WalletDeletedEvent is posted instead of resetting the scan.
        if (phoneNumber == null) {
            finishWithError(R.string.common_data_has_been_deleted, WalletDeletedEvent())
            return
        }

        val containerHash = containerManager.getContainerHash(fragmentActivity)

        val call2 = ContainerKeyRequest(fingerprint, null, phoneNumber, containerHash)

        // The integrity token is fetched on Dispatchers.IO and sent with the request to the
        // certificate endpoint. Retrofit's enqueue then delivers the reply through the callback
        // below.
        CoroutineScope(Dispatchers.IO).launch {
            val token = call2.getIntegrityToken(UserData.integrityTokenProvider)

            (Service.CONTAINER_KEY_COOKIE.instance.createApi(activity, null) as ContainerKeyService).getContainerKeyByCert(call2, token).enqueue(object : Callback<ContainerKeyResult> {
                override fun onFailure(call: Call<ContainerKeyResult>, t: Throwable) {
                    // Transport failures: no network gives network_unavailable and anything else
                    // gives the network-failure text; then the scan resets.
                    finishWithError(if (t is NoNetworkException) R.string.network_unavailable else R.string.error_api_containerkey_network_fail)
                }

                override fun onResponse(call: Call<ContainerKeyResult>, response: Response<ContainerKeyResult>) {
                    // Default message for every non-200 outcome that has no more specific mapping.
                    val res: Int? = R.string.error_api_containerkey_server_fail
                    when (response.code()) {
                        200 -> {
                            // The body is read and the profile updated in the background. A 200
                            // reply with an empty body ends here with no message, no event and no
                            // reset.
                            doAsync {
                                val result = response.body() ?: return@doAsync
                                val container = try {
                                    containerManager.loadContainer(activity, result.containerKey)
                                } catch (e: Exception) {
                                    return@doAsync finishWithError(res)
                                }
                                userInfoManager.fetchUserInfo(activity,
                                    ScanFinishedUserInfoCallback(
                                        this@ChallengePinCardPresenterImpl,
                                        container))
                            }
                        }
                        400 -> {
                            val gson = GsonBuilder().create()

                            try {
                                // The 400 error body is parsed as ErrorApi. For example,
                                // BUSI-COMMON-4 shows challenge_wrong_card and resets the scan,
                                // while BUSI-MANAGE-23 shows nothing and posts
                                // DeleteWalletAndLockApp.
                                val errorApi: ErrorApi? = gson.fromJson(response.errorBody()?.string(), ErrorApi::class.java)

                                when (errorApi?.code) {
                                    "BUSI-COMMON-1", "BUSI-COMMON-2" -> finishWithError(R.string.common_data_has_been_deleted, WalletDeletedEvent())
                                    "BUSI-MANAGE-23" -> finishWithError(null, DeleteWalletAndLockApp())
                                    "BUSI-COMMON-4" -> finishWithError(R.string.challenge_wrong_card)
                                    else -> finishWithError(res)
                                }
                            } catch (e: Exception) {
                                // Parse errors land here. A null body instead yields a null
                                // ErrorApi and takes the else branch. Both end with the
                                // server-failure message.
                                finishWithError(res)
                            }
                        }
                        else -> {
                            // Any other status, such as 500, shows the server-failure message and
                            // resets the scan.
                            finishWithError(res)
                        }
                    }
                }
            })
        }
    }

    /**
     * Common exit for failures. It hides progress and shows msg when one is given. It then posts
     * the event on AppLiveDataBus, or calls resetScan when there is no event. For example,
     * finishWithError(R.string.challenge_wrong_card) shows the text and resets, while
     * finishWithError(null, DeleteWalletAndLockApp()) shows nothing and only posts the event.
     */
    fun finishWithError(msg: Int?, event: Any? = null) {
        this.pinCardFragment?.setProgressVisible(false)
        msg?.let {
            this.pinCardFragment?.showStringRes(it)
        }
        event?.let {
            AppLiveDataBus.instance.post(it)
        } ?: run {
            this.resetScan()
        }
    }
}

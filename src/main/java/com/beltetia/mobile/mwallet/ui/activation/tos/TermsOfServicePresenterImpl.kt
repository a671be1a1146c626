/*
 * Extends the shared token-setting presenter for the terms screen, with a JWT manager, a phone
 * fingerprint manager and a push token manager built fresh for each instance. It adds a reset that
 * clears user data and broadcasts a reset event on the activation bus. It also clears the stored
 * token once a JWT is saved, and opens external URLs, reporting through the fragment when no app
 * can handle them.
 */
package com.beltetia.mobile.mwallet.ui.activation.tos

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.JwtManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.common.settoken.SetTokenPresenterImpl
import com.beltetia.mobile.mwallet.ui.activation.event.ResetActivationEvent
import com.beltetia.mobile.mwallet.ui.activation.event.TosAcceptedEvent
import mc.gouv.mconnect.R

class TermsOfServicePresenterImpl(
    private val fragment: TermsOfServiceFragment,
    context: Context
) : SetTokenPresenterImpl(
    view = fragment,
    context = context,
    jwtManager = JwtManagerImpl(context),
    fingerPrintManager = INPhoneFingerPrintManagerImpl(),
    pushTokenManager = PushTokenManagerImpl()
), TermsOfServicePresenter {

    /**
     * The terms are accepted once their box is ticked: the flow goes on to the next step.
     */
    fun validateToken() {
        if (fragment.binding?.tosCheckBox?.isChecked == true) {
            ActivationLiveDataBus.instance.post(TosAcceptedEvent())
        }
    }

    override fun resetState() {
        // User data is cleared before the event is posted, so observers reacting to the reset
        // already see empty state.
        UserData.clear()
        ActivationLiveDataBus.instance.postValue(
            ResetActivationEvent()
        )
    }

    override fun saveJwt(jwt: String) {
        super.saveJwt(jwt)
        // Runs after the superclass has handled the JWT, leaving UserData.token null from then on.
        UserData.token = null
    }

    fun openUrl(context: Context, url: String?) {
        url?.also {
            // Any exception from startActivity, such as no app handling the view intent, shows the
            // no-browser message instead of crashing.
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(it))
                )
            } catch (e: Exception) {
                fragment.showStringRes(R.string.error_no_browser)
            }
        }

    }
}

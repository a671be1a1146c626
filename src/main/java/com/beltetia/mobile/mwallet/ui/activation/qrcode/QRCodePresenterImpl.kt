/*
 * Adapts the shared set-token presenter to the QR code step. After the base class saves the JWT,
 * saveJwt moves the stored wallet state to PHONE_NUMBER_STEP and posts QRCodeScanFinished on the
 * activation bus, so listeners act only after the token is saved. fragment and fragmentContext are
 * lateinit and must be assigned, as QRCodeFragment does, before saveJwt runs, or it throws.
 */
package com.beltetia.mobile.mwallet.ui.activation.qrcode

import android.content.Context

import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.mwallet.manager.JwtManager
import com.beltetia.mobile.mwallet.manager.PushTokenManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.model.WalletState
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.common.settoken.SetTokenPresenterImpl
import com.beltetia.mobile.mwallet.ui.activation.common.settoken.SetTokenView
import com.beltetia.mobile.mwallet.ui.activation.event.QRCodeScanFinished

open class QRCodePresenterImpl(view: SetTokenView,
                          context: Context,
                          jwtManager: JwtManager,
                          fingerPrintManager: INPhoneFingerPrintManager,
                          pushTokenManager: PushTokenManager) : SetTokenPresenterImpl(view, context, jwtManager, fingerPrintManager, pushTokenManager), QRCodePresenter {

    lateinit var fragment: QRCodeFragment
    lateinit var fragmentContext: Context

    final override fun saveJwt(jwt: String) {
        super.saveJwt(jwt)

        // Set wallet state to PHONE NUMBER STEP
        UserData.setWalletState(fragmentContext, WalletState.PHONE_NUMBER_STEP)

        ActivationLiveDataBus.instance.post(QRCodeScanFinished())

    }

}

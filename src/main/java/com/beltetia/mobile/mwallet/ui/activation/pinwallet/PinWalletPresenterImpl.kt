/*
 * Adapts the common pin presenter to wallet activation. The entered pin is stored in UserData, and
 * if biometry is available a non-cancellable dialog asks whether to secure the app (yes enables it).
 * Then onCreationFinished branches on the stored choices: a JOBSEEKER profile or the QRCODE proof
 * starts QR code activation with the scanned code, and any other resets the pin state and posts a
 * PinWalletCreatedEvent on the activation bus. updateHeader uses the profile choice to pick the
 * header step.
 */
package com.beltetia.mobile.mwallet.ui.activation.pinwallet

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.model.ActivationChoice
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.PinWalletCreatedEvent
import com.beltetia.mobile.mwallet.ui.common.pinwallet.CommonPinWalletPresenterImpl
import com.beltetia.mobile.mwallet.ui.common.dortevo.QRCodeActivationPresenter

import mc.gouv.mconnect.R

class PinWalletPresenterImpl(val fragment: PinWalletFragment?, context: Context, biometryManager: BiometryManager)
    : CommonPinWalletPresenterImpl(fragment, context, biometryManager) {

    override fun onCreationFinished() {
        if(UserData.getProfileChoice(context) == ProfileChoice.JOBSEEKER || UserData.getActivationChoice(context) == ActivationChoice.QRCODE){
            activate()
        }else{
            resetPin()
            // The pin state is reset before the event is posted, so whatever reacts to the event
            // sees a clean state.
            ActivationLiveDataBus.instance.post(PinWalletCreatedEvent())
        }
    }

    /**
     * The biometry offered after the PIN is over, enabled, declined or failed.
     */
    override fun onFlowFinished() = onCreationFinished()

    /**
     * Does nothing without a fragment; otherwise it sets step 15 of 4 for JOBSEEKER and step 1 of
     * 4 for other profiles.
     */
    override fun updateHeader() {
        if(fragment != null){
            if(UserData.getProfileChoice(context) == ProfileChoice.JOBSEEKER){
                fragment.binding!!.activationHeader.updateStepMarkers(15, 4)
            }else{
                fragment.binding!!.activationHeader.updateStepMarkers(1, 4)
            }
        }
    }

    /**
     * User has entered the new password
     */
    override fun onPinEntered(pin: String) {
        // The pin is stored before any dialog, so it is saved whichever answer the user gives.
        UserData.pinCode = pin
        // Ask for secure app if biometry is available on device
        if (biometryManager.isAvailable()) {
            // The dialog is not cancellable, so the user must pick a button. Yes enables biometry
            // first (its end reaches onFlowFinished), no goes straight to onCreationFinished.
            fragment?.let { fragment ->
                val onSecureAccepted = { enableBiometry(fragment, pin) }
                AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(R.string.secure_app_title)
                    .setMessage(R.string.secure_app_ask)
                    .setCancelable(false)
                    .setPositiveButton(R.string.secure_app_yes) { _, _ -> onSecureAccepted() }
                    .setNegativeButton(R.string.secure_app_no) { _, _ -> onCreationFinished() }
                    .create().show()
            }
        } else {
            // With no biometry the flow finishes at once, with no dialog.
            onCreationFinished()
        }
    }
}

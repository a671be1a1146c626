/*
 * The abandonment, posted as the activity finishes, goes through the presenter: the scanned code is
 * aborted on the back end and the activation is reset. It runs in its own scope, so that it
 * completes although the screen is going away.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber

import androidx.lifecycle.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AbandonActivationCallback(private val fragment: PhoneNumberFragment) : Observer<Unit> {

    override fun onChanged(value: Unit) {
        val presenter = fragment.presenter ?: return
        CoroutineScope(Dispatchers.Main).launch { presenter.abortActivation() }
    }
}

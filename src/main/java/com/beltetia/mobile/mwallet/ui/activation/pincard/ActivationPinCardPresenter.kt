/*
 * A presenter contract for PIN-card activation that adds start and cancel to the shared
 * PinCardPresenter.
 */
package com.beltetia.mobile.mwallet.ui.activation.pincard

import android.content.Context
import com.beltetia.mobile.mwallet.ui.common.pincard.PinCardPresenter

interface ActivationPinCardPresenter : PinCardPresenter {

    override fun setLoading(enable: Boolean)

    fun start(context: Context)

    fun cancel()
}

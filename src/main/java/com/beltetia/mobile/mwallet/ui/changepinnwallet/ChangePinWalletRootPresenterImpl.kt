/*
 * Presenter for the change-PIN root screen. It keeps the unlock container behaviour and adds two
 * nullable slots that this class never assigns.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet

import android.content.Context
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenterImpl
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView
import java.security.KeyStore

class ChangePinWalletRootPresenterImpl(
    view: UnlockContainerView,
    context: Context
) : UnlockContainerPresenterImpl(view, context), ChangePinWalletRootPresenter {

    var keyStore: KeyStore? = null
    var fragment: ChangePinWalletRootFragment? = null

}

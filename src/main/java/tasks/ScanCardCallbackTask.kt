/*
 * Lambda group of the card scan dialog, kind 0: the card that a reader gives is used, with the
 * card PIN typed before the scan, for the web authentication; ScanCardWebAuthCallback handles the
 * outcome.
 */
package tasks

import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.provider.CardWebAuthProvider
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialogPresenterImpl
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardWebAuthCallback
import com.beltetia.mobile.webauth.manager.impl.WebAuthManagerImpl
import com.fenlelia.scmapi.Token

class ScanCardCallbackTask(private val presenter: ScanCardDialogPresenterImpl, private val kind: Int) : (Token) -> Unit {

    override fun invoke(token: Token) {
        if (kind != 0 || presenter.isProcessing) return
        presenter.isProcessing = true
        presenter.dialog.setProgressVisible(true)
        val provider = CardWebAuthProvider(token, UserData.pendingScanData)
        WebAuthManagerImpl.create(provider, presenter.activity)
            .authenticate(ScanCardWebAuthCallback(provider, presenter), UserData.integrityTokenProvider)
    }
}

/*
 * Turns the outcome of a card web authentication into dialog updates. Both outcomes first call
 * provider.finalize() and hide the progress indicator through the presenter's dialog. Success
 * stops the timeout, vibrates, shows the success message, detaches the card reader and posts a
 * follow-up task after 2500 ms. Errors are routed by exception type and, for WebAuthException, by
 * its code string.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.dialog

import android.os.Handler
import android.os.Looper

import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.manager.CardReaderManager
import com.beltetia.mobile.mwallet.provider.CardWebAuthProvider
import com.beltetia.mobile.webauth.manager.WebAuthManagerCallback
import com.beltetia.mobile.webauth.model.WebAuthException

import mc.gouv.mconnect.R

import tasks.ScanCardDialogTask

class ScanCardWebAuthCallback(
  val provider: CardWebAuthProvider,
  val presenter: ScanCardDialogPresenterImpl
) : WebAuthManagerCallback {

  companion object {
    private const val ERROR_CODE_NOT_ENROLLED = "BUSI-AUTHENT-26"
    /**
     * Matched with in, meaning array containment; each of these codes makes onError ask the
     * listener for a new scan instead of showing a message.
     */
    private val ERROR_CODE_CARD_NOT_RECOGNIZED = arrayOf("BUSI-AUTHENT-12", "BUSI-AUTHENT-14", "BUSI-AUTHENT-15")
  }

  override fun onSuccess() {

    provider.finalize()

    presenter.apply {
      isProcessing = false
      cancelTimeout()

      vibrate()

      dialog.run {
        setProgressVisible(false)
        activity?.runOnUiThread(ScanCardDialogTask(this, 3))
        showSuccessMessage(R.string.activation_scan_card_success)
      }

      cardReaderManager.also {
        it.readerCallback = null
        CardReaderManager.environment.removeReaderEvents(it)
      }
      Handler(Looper.getMainLooper()).postDelayed(
        androidx.core.content.res.DeliveryRunnable(this@ScanCardWebAuthCallback, 6, this),
        2500L
      )
    }
  }

  override fun onError(throwable: Throwable) {
    provider.finalize()
    presenter.apply {
      val listener = this.listener
      dialog.run {
        setProgressVisible(false)
        // Resolves to the presenter's flag, since the dialog declares none; it is reset on every
        // outcome, so that a later scan reads the next card.
        isProcessing = false
        when (throwable) {
          is NoNetworkException -> {
            showErrorMessage(R.string.network_unavailable)
          }
          is CardWebAuthProvider.PinCodeException -> {
            // Only the PIN path detaches the reader and stops the timeout before passing the PIN
            // value to the listener; on every other error, the reader stays registered and the
            // timeout keeps running.
            cardReaderManager.also {
              it.readerCallback = null
              CardReaderManager.environment.removeReaderEvents(it)
            }
            cancelTimeout()
            listener?.onPinCodeRequired(throwable.triesLeft)
          }
          is WebAuthException -> {
            when (val code = throwable.errorMessage) {
              in ERROR_CODE_CARD_NOT_RECOGNIZED -> {
                listener?.onScanRetry()
              }
              ERROR_CODE_NOT_ENROLLED -> {
                // The not-enrolled code posts a DeleteWalletAndLockApp event on the app-wide bus
                // and shows no message here.
                AppLiveDataBus.instance.post(DeleteWalletAndLockApp())
              }
              else -> {
                showErrorMessage(R.string.nfc_error_card_reading)
              }
            }
          }
          else -> {
            showErrorMessage(R.string.nfc_error_card_reading)
          }
        }
      }
    }
  }
}

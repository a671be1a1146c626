/*
 * Holds per-dialog scan state: the owning dialog, activity and listener, one CardReaderManager, a
 * main-looper Handler that carries the timeout post, and the isProcessing flag. ScanCardDialog
 * creates it on first resume and posts the timeout. ScanCardWebAuthCallback uses it to stop the
 * timeout, vibrate and detach the reader.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.CompletionRunnable

import com.beltetia.mobile.mwallet.manager.CardReaderManager

open class ScanCardDialogPresenterImpl(
  open val dialog: ScanCardDialog,
  open val activity: FragmentActivity,
  open val listener: ScanCardDialogListener?
) : ScanCardDialogPresenter {

  @Suppress("DEPRECATION")
  fun vibrate() = (activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.let {
    // Pattern in milliseconds: no initial delay, vibrate 100, pause 100, vibrate 100; repeat index
    // -1 plays it once.
    val vibratePattern = longArrayOf(0, 100, 100, 100)
    if(it.hasVibrator()) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        val vibrationEffect: VibrationEffect = VibrationEffect.createWaveform(vibratePattern, -1)
        it.vibrate(vibrationEffect)
      } else {
        it.vibrate(vibratePattern, -1)
      }
    }
  }

  var timeoutRunnable: CompletionRunnable? = null

  val cardReaderManager = CardReaderManager()

  val handler = Handler(Looper.getMainLooper())
  var isProcessing = false

  fun cancelTimeout() {
    timeoutRunnable?.also { handler.removeCallbacks(it) }
    timeoutRunnable = null
  }
}

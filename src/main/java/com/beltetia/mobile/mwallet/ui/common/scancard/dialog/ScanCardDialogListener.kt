/*
 * Callbacks through which the scan flow reports PIN requests, retries, scan progress and
 * cancellation.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.dialog

interface ScanCardDialogListener {
  fun onPinCodeRequired(retry: Int)
  fun onScanRetry()

  fun onScanStarted()
  fun onScanFinished()

  fun onCancel()
}

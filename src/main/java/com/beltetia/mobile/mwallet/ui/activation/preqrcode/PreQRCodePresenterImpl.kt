/*
 * Opens a web address in whatever app handles ACTION_VIEW, and falls back to an error message on
 * the linked fragment if launching throws.
 */
package com.beltetia.mobile.mwallet.ui.activation.preqrcode

import android.content.Context
import android.content.Intent
import android.net.Uri
import mc.gouv.mconnect.R

/**
 * Implementation of [PreQRCodePresenter]
 */
class PreQRCodePresenterImpl : PreQRCodePresenter {

  /**
   * Fragment linked to this presenter
   */
  var fragment: PreQRCodeFragment? = null

  fun openUrl(context: Context, url: String?) {
    // A null url returns without doing anything.
    url?.let {
      try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
      } catch (e: Exception) {
        fragment?.showStringRes(R.string.error_no_browser)
      }
    }
  }
}

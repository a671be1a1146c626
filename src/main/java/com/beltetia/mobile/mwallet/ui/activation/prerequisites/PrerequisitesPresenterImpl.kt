/*
 * Opens URLs for the prerequisites fragment. When no activity can be started, it shows an error
 * message on that fragment instead.
 */
package com.beltetia.mobile.mwallet.ui.activation.prerequisites

import android.content.Context
import android.content.Intent
import android.net.Uri
import mc.gouv.mconnect.R

/**
 * Implementation of [PrerequisitesPresenter]
 */
class PrerequisitesPresenterImpl(
  /**
   * Fragment linked to this presenter
   */
  val fragment: PrerequisitesFragment,
  val context: Context
) : PrerequisitesPresenter {

  /**
   * Launches with the context argument, not the stored one. A null url does nothing.
   */
  fun openUrl(context: Context, url: String?) {
    url?.let {
      try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
      } catch (e: Exception) {
        fragment.showStringRes(R.string.error_no_browser)
      }
    }
  }
}

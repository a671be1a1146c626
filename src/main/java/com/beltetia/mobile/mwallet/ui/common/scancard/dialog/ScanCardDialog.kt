/*
 * Bottom sheet that shows a card-scan prompt, plays a frame animation and wires a
 * ScanCardDialogPresenterImpl to the card readers. onResume creates the presenter on first use,
 * posts its timeout, then either attaches its CardReaderManager to reader events or, when no
 * reader is known, shows an NFC warning. ScanCardWebAuthCallback reports results through
 * setProgressVisible, showSuccessMessage and showErrorMessage. These and the animation listener
 * callbacks only post tasks to the activity's UI thread, so they do nothing once the fragment has
 * no activity. onDestroyView stops and clears the shared animation items, stops listening to them
 * and cancels the timeout.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.dialog

import actions.ClickListenerAdapter
import actions.ScanCardLoadingTask
import tasks.ScanCardCallbackTask
import tasks.ScanCardDialogTask
import tasks.ScanCardMessageTask

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beltetia.mobile.mwallet.databinding.ScanCardBottomDialogBinding
import com.beltetia.mobile.mwallet.manager.CardReaderManager
import com.beltetia.mobile.mwallet.utils.AnimationItem
import com.beltetia.mobile.mwallet.utils.AnimationsManager
import com.beltetia.mobile.mwallet.utils.AnimationsManagerListener

import java.util.ArrayList

import mc.gouv.mconnect.R

class ScanCardDialog : BottomSheetDialogFragment(), ScanCardDialogView, AnimationsManagerListener {

  /**
   * Set in onViewCreated once every required view is found and cleared in onDestroyView; binding!!
   * is only valid inside that window.
   */
  var binding: ScanCardBottomDialogBinding? = null

  /**
   * Passed to the presenter when onResume creates it, so it must be set before the first resume; a
   * later change does not reach an existing presenter.
   */
  var listener: ScanCardDialogListener? = null
  var presenter: ScanCardDialogPresenterImpl? = null

  /**
   * Both warning dialogs are built lazily in onResume, reused on later resumes and dismissed in
   * onDestroy.
   */
  var nfcErrorDialog: AlertDialog? = null
  var nfcMissingDialog: AlertDialog? = null

  /**
   * Posts a ScanCardMessageTask to the UI thread; showSuccessMessage differs only by passing 1
   * instead of 0 as the last argument. With no attached activity, the message is dropped.
   */
  fun showErrorMessage(@StringRes message: Int) {
    activity?.runOnUiThread(ScanCardMessageTask(this, message, 0))
  }

  fun showSuccessMessage(@StringRes message: Int) {
    activity?.runOnUiThread(ScanCardMessageTask(this, message, 1))
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.scan_card_bottom_dialog, container, false)

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Each required view is looked up in turn; the first one missing is reported by its resource name
    var missingId = R.id.scan_card_cancel
    val cancelButton = ViewBindings.findChildViewById<AppCompatButton>(view, missingId)
    if (cancelButton != null) {
      missingId = R.id.scan_card_check
      val checkImage = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
      if (checkImage != null) {
        missingId = R.id.scan_card_error
        val errorText = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
        if (errorText != null) {
          missingId = R.id.scan_card_error_iv
          val errorImage = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
          if (errorImage != null) {
            missingId = R.id.scan_card_explanation
            val explanationText = ViewBindings.findChildViewById<AppCompatTextView>(view, missingId)
            if (explanationText != null) {
              missingId = R.id.scan_card_iv
              val cardImage = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId)
              if (cardImage != null) {
                missingId = R.id.scan_card_layout
                // The layout and title are only checked for presence; the binding does not hold
                // them.
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) != null) {
                  missingId = R.id.scan_card_progress
                  val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, missingId)
                  if (progressBar != null) {
                    missingId = R.id.scan_card_title
                    if (ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) != null) {
                      binding = ScanCardBottomDialogBinding(
                        view as ConstraintLayout,
                        cancelButton,
                        checkImage,
                        errorText,
                        errorImage,
                        explanationText,
                        cardImage,
                        progressBar
                      )
                      // Registers this dialog as an AnimationsManagerListener on the shared
                      // manager, whose items onDestroyView later stops and clears.
                      AnimationsManager.manager.value.addListener(this)
                      binding!!.cancelButton.setOnClickListener(ClickListenerAdapter(10, this))
                      return
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onDestroy() {
    // Either dialog is still null if onResume never needed it, and the ?. calls then skip it.
    nfcMissingDialog?.dismiss()
    nfcErrorDialog?.dismiss()
    super.onDestroy()
  }

  override fun onDestroyView() {
    run {
      // Every item in the shared manager must be an AnimationItem; any other value makes the cast
      // throw ClassCastException before the remaining items are stopped.
      val iterator = AnimationsManager.manager.value.items.iterator()
      ArrayList<Unit>(AnimationsManager.manager.value.items.size)
        .apply {
          while (iterator.hasNext()) {
            val elt = iterator.next()
            val animItem = elt.value as AnimationItem
            animItem.stop()
            add(Unit)
          }
        }
    }
    // This is the same manager every caller reaches through AnimationsManager.manager, so clearing
    // it empties it for all of them, not just this dialog.
    AnimationsManager.manager.value.items.clear()
    AnimationsManager.manager.value.removeListener(this)
    // Removes the pending timeout post; the presenter itself is kept and reused if the view is
    // created and resumed again.
    presenter?.cancelTimeout()
    super.onDestroyView()
    binding = null
  }

  override fun onResume() {
    super.onResume()

    // The presenter is created only once, on the first resume that has an activity; while activity
    // is null, it stays null and every presenter?.run below is skipped.
    if(presenter == null) {
      presenter = activity?.run { ScanCardDialogPresenterImpl(this@ScanCardDialog, this, listener) }
    }

    presenter?.run {
      // The timeout runnable is created only when none exists (cancelTimeout resets it to null)
      // and is posted on every resume with a 60000 ms delay, one minute; a post still pending
      // from an earlier resume is removed first.
      if(timeoutRunnable == null) timeoutRunnable = androidx.lifecycle.CompletionRunnable(15, this)
      timeoutRunnable?.let { handler.removeCallbacks(it); handler.postDelayed(it, 60000L) }
    }

    presenter?.run {
      with(CardReaderManager.environment) {
        // With at least one known card reader, the presenter's CardReaderManager gets a
        // ScanCardCallbackTask as readerCallback and is registered for reader events;
        // ScanCardWebAuthCallback clears and unregisters it on success or on a PIN request.
        if(readers.isNotEmpty()) {
          cardReaderManager.also {
            it.readerCallback = ScanCardCallbackTask(this@run, 0)
            addReaderEvents(it)
          }
        } else {
          with(this@run.dialog) {
            // NfcAdapter.getDefaultAdapter returns null on devices without NFC hardware, so a
            // non-null adapter leads to the activation warning and null leads to the NFC-required
            // warning.
            NfcAdapter.getDefaultAdapter(this@run.activity)?.let {
              if (nfcErrorDialog == null) {
                // Not cancelable, so back and outside taps cannot close it; only its OK button
                // listener does.
                nfcErrorDialog = AlertDialog.Builder(requireActivity())
                  .setTitle(R.string.common_warning)
                  .setCancelable(false)
                  .setMessage(R.string.common_warning_nfc_activation_require)
                  .setPositiveButton(android.R.string.ok, com.fenlelia.cardsystem.ble.NfcSettingsClickListener(2, this))
                  .create()
              }
              // isShowing == false is false when the dialog is null, so show() runs only for an
              // existing dialog not already on screen, and repeated resumes never show it twice.
              if (nfcErrorDialog?.isShowing == false) {
                nfcErrorDialog?.show()
              }
            } ?: run {
              // Unlike the activation dialog, this one is cancelable and its OK button only closes
              // it.
              if (nfcMissingDialog == null) {
                nfcMissingDialog = AlertDialog.Builder(requireActivity())
                  .setTitle(R.string.common_warning)
                  .setMessage(R.string.common_warning_nfc_require)
                  .setPositiveButton(android.R.string.ok, null)
                  .create()
              }
              if (nfcMissingDialog?.isShowing == false) {
                nfcMissingDialog?.show()
              }
            }
          }
        }
      }
    }
  }

  override fun getTheme(): Int = R.style.BottomSheetDialogTheme

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
      // The width is adjusted on show, when the sheet container exists inside the dialog window.
      setOnShowListener { adjustSheetWidth(this@ScanCardDialog, it) }
    }
  }

  companion object {

    /**
     * Sets the bottom sheet container to 95% of the usable screen width. On API 30 and above, that
     * width is the window bounds minus left and right system-bar insets, e.g. 1080 - 48 - 48 = 984
     * px, giving 934 px. Below API 30, it is the display's widthPixels. Any exception, or a
     * missing sheet, window or metrics, leaves the width unchanged.
     */
    fun adjustSheetWidth(dialog: ScanCardDialog, dialogInterface: DialogInterface) {
      val bottomSheetDialog = dialogInterface as BottomSheetDialog
      val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
      bottomSheet?.let {
        (runCatching {
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            dialog.dialog?.window?.windowManager?.currentWindowMetrics?.let { windowMetrics ->
              val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
              val bounds = windowMetrics.bounds
              bounds.width() - insets.left - insets.right
            }
          } else {
            val displayMetrics = android.util.DisplayMetrics()
            dialog.dialog?.window?.windowManager?.defaultDisplay?.let {
              it.getMetrics(displayMetrics)
              displayMetrics.widthPixels
            }
          }
        }.getOrNull())?.let { width -> it.layoutParams?.also { params -> params.width = (width * 0.95).toInt() }
          // Reassigning the same params object makes the view apply the new width, since
          // setLayoutParams requests a new layout.
          it.layoutParams = it.layoutParams
        }
      }
    }
  }

  override fun onAnimationEnd() { }

  override fun onAnimationStart() { }

  /**
   * Posts ScanCardDialogTask with 0 on the UI thread; ScanCardWebAuthCallback posts the same task
   * type with 3 on success.
   */
  override fun onAnimationsReset() {
    activity?.runOnUiThread(ScanCardDialogTask(this, 0))
  }

  /**
   * Hops to the UI thread through ScanCardLoadingTask, so callers need not be on the main thread.
   */
  override fun setProgressVisible(visible: Boolean) {
    activity?.runOnUiThread(ScanCardLoadingTask(visible, this, 7))
  }

  /**
   * Builds a looping animation from drawables anim_cartecontact0001 through anim_cartecontact0064,
   * with the index zero-padded to four digits. Frames 1 to 63 last 30 ms and frame 64 lasts 1030
   * ms, so one cycle takes 63 × 30 + 1030 = 2920 ms. With no activity, the animation has no
   * frames.
   */
  override fun createFrameAnimation(): AnimationDrawable =
    AnimationDrawable().apply {
      activity?.let { fragmentActivity ->
        for (i in 1..<65) {
          fragmentActivity.getDrawable(resources.getIdentifier("anim_cartecontact${String.format("%04d", i)}",
            "drawable",
            activity?.packageName)
          )?.let { frame ->
            addFrame(
              frame,
              if (i < 64) 30 else 1030
            )
          }
        }
      }
      isOneShot = false
    }
}

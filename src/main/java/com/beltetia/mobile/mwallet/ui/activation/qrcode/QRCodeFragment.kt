/*
 * Scans activation QR codes with the camera and passes each decoded result to the presenter's
 * setValueFromJwt on a background thread. onViewCreated sets up continuous decoding, with this
 * fragment as the BarcodeCallback, and asks for camera permission if it is denied. onResume builds
 * the presenter once, resumes the camera if permission is granted, and refreshes the title. On
 * failure, showError shows a message and, two seconds later, a dialog offering a new scan; onPause
 * cancels that dialog if it is still pending.
 */
package com.beltetia.mobile.mwallet.ui.activation.qrcode

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.ResultPoint
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommon.ui.dialog.BottomSheetDialogListener
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.mwallet.databinding.QrcodeFragmentBinding
import com.beltetia.mobile.mwallet.manager.impl.JwtManagerImpl
import com.beltetia.mobile.mwallet.manager.impl.PushTokenManagerImpl
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.ViewfinderView
import com.journeyapps.barcodescanner.camera.CameraSettings

import mc.gouv.mconnect.R

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

class QRCodeFragment : FeatureChildFragment(), BarcodeCallback, BottomSheetDialogListener, QRCodeView {

    private var presenter: QRCodePresenterImpl? = null
    private var helpDialog: CommonHelpDialog? = null
    private var dialog: AlertDialog? = null

    private var binding: QrcodeFragmentBinding? = null

    /**
     * Uses the main looper, so the delayed dialog runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * A single Runnable instance lets onPause remove exactly the callback that showError posted.
     */
    private val resultRunnable = Runnable {
        showBackToWorkDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.qrcode_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        // Cancels a pending back-to-work dialog so that it does not appear while the fragment is
        // paused.
        handler.removeCallbacks(resultRunnable)

        // The binding is still set here, because onDestroyView runs after onPause.
        binding!!.qrcodeBarcodeScanner.pause()

    }

    override fun onResume() {
        super.onResume()

        val context = context

        // The presenter is created once, with managers built from the current context. The
        // lateinit fields fragment and fragmentContext are then filled as well, because saveJwt
        // reads fragmentContext rather than the constructor's context.
        if (presenter == null) {
            presenter = context?.let { ctx ->
                QRCodePresenterImpl(
                    this,
                    ctx,
                    JwtManagerImpl(ctx),
                    INPhoneFingerPrintManagerImpl(),
                    PushTokenManagerImpl()
                ).also {
                    it.fragment = this
                    it.fragmentContext = ctx
                }
            }
        }

        // Resume the camera
        if (context != null &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED) {

            // Once permission is granted, any back-to-work dialog still showing is hidden before
            // scanning resumes.
            dialog?.hide()

            // Resume camera scanning
            binding!!.qrcodeBarcodeScanner.barcodeView.resume()
        }

        if (activity != null) {
            presenter?.showProfileChoice()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = QrcodeFragmentBinding.bind(view)
        this.binding = binding

        val context = context

        // Clear the viewfinder's scanner alpha array through reflection (its values, as the static
        // final field itself cannot be replaced on every runtime)
        val field = ViewfinderView::class.java.getDeclaredField("SCANNER_ALPHA")
        field.isAccessible = true
        val cutoutColor = intArrayOf(0)
        (field.get(binding.qrcodeBarcodeScanner.viewFinder) as IntArray).fill(cutoutColor[0])

        val cameraSettings = CameraSettings()
        cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS
        binding.qrcodeBarcodeScanner.barcodeView.cameraSettings = cameraSettings

        // Decode continuously with this fragment as callback
        binding.qrcodeBarcodeScanner.decodeContinuous(this)

        // Permission
        if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.CAMERA)) {
            context?.let {
                val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(it)
                sharedPrefs.edit()?.putBoolean("PERMISSION_NOT_ASKED", false)?.apply()
            }
        }

        if (context != null &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_DENIED) {

            // Nothing happens in the result callback itself; a grant takes effect through the
            // permission check in onResume, which resumes the camera.
            val requestPermissionLauncher =
                registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
                ) {
                }

            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }

        binding.activationHeader.setHelpOnCLickListener {
            // The code hops to a background thread and straight back, so the dialog is shown on
            // the UI thread; helpDialog keeps the last dialog opened.
            doAsync {
                activity?.runOnUiThread {
                    helpDialog = CommonHelpDialog().apply { setTitleRes(R.string.activation_choice_qrcode_help_title); setMessageRes(R.string.activation_choice_qrcode_help_explanation) }
                    helpDialog?.show(parentFragmentManager, "HelpDialog")
                }
            }
        }

        binding.activationHeader.setTitleInfoOnCLickListener {
            doAsync {
                activity?.runOnUiThread {
                    helpDialog = CommonHelpDialog().apply { setTitleRes(R.string.activation_choice_qrcode_help_title); setMessageRes(R.string.activation_choice_qrcode_help_explanation) }
                    helpDialog?.show(parentFragmentManager, "HelpDialog")
                }
            }
        }

    }

    /*
     * BarcodeCallback
     */
    override fun barcodeResult(result: BarcodeResult) {
        // A result with no text cannot be used, so a toast is shown and continuous decoding keeps
        // running.
        if (result.text == null) {
            Toast.makeText(context, getString(R.string.qrcode_invalid), Toast.LENGTH_LONG).show()
            return
        }

        // The code is taken once: the frames decoded after it are not handed on, until an error
        // starts decoding again.
        binding?.qrcodeBarcodeScanner?.barcodeView?.stopDecoding()

        val context = context
        // Progress is shown before the background work starts.
        if (context != null) {
            context.runOnUiThread {
                setProgressVisible(true)
            }
        }

        doAsync {
            presenter?.setValueFromJwt(result)
        }
    }

    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
    }

    override fun showProfileChoice(profileChoice: ProfileChoice?) {
        // JOBSEEKER gets its own title; null and every other choice use the generic QR code title.
        if (profileChoice == ProfileChoice.JOBSEEKER) {
            binding!!.activationHeader.setStepTitle(R.string.qrcode_title_jobseeker, null)
        } else {
            binding!!.activationHeader.setStepTitle(R.string.qrcode_title, null)
        }
    }

    override fun showError(localMessage: Int?, serverMessage: Int?) {
        // The back-to-work dialog is posted 2000 ms after the message appears, unless onPause
        // removes it first.
        handler.postDelayed(resultRunnable, 2000L)
        // Another code can be scanned.
        handler.post { binding?.qrcodeBarcodeScanner?.decodeContinuous(this) }

        // localMessage takes priority; when it is null, the generic invalid QR code text is shown,
        // whatever serverMessage holds.
        if (localMessage != null) {
            showStringRes(localMessage)
        } else {
            showStringRes(R.string.qrcode_invalid)
        }
    }

    override fun onDismissed() {
        val context = context
        if (context != null) {
            context.runOnUiThread {
                setProgressVisible(false)
            }
        }
    }

    /**
     * The dialog's one button restarts activation through the presenter. The dialog is kept in the
     * dialog field so that onResume can hide it.
     */
    private fun showBackToWorkDialog() {
        doAsync {
            activity?.runOnUiThread {
                val negativeButton = getString(R.string.qrcode_alert_new_QR)

                dialog =context?.alert {
                    negativeButton(negativeButton) {
                        presenter?.resetState()
                    }
                    message = getString(R.string.activation_error_back_work)
                }?.show()
            }
        }
    }

    /**
     * Can be called from any thread; the base implementation is always reached through
     * context.runOnUiThread.
     */
    override fun setProgressVisible(visible: Boolean) {
        val context = context
        if (context != null) {
            context.runOnUiThread {
                runSetLoadingOnUiThread(visible, context)
            }
        }
    }

    /**
     * Calls the base class directly; calling setProgressVisible here would loop back into the
     * override above.
     */
    private fun runSetLoadingOnUiThread(
        visible: Boolean,
        context: Context
    ) {
        super.setProgressVisible(visible)
    }

    companion object
}

/*
 * Shows androidx biometric prompts limited to strong biometrics. authenticate uses a
 * caller-supplied callback and CryptoObject. enableBiometry builds its own callback that encrypts
 * the PIN with the CryptoManager's encrypt cipher and saves the ciphertext and IV as hex through
 * INPersistentData. Both build the prompt the same way: fetch the activity's BiometricViewModel,
 * attach the fragment manager, set the callback, record the prompt in currentPrompt, then show it.
 */
package com.beltetia.mobile.mwallet.manager

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricViewModel
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.beltetia.mobile.incore.utils.INPersistentData

class BiometryManager (private val context: Context) {


    /**
     * Created on first access only, so an instance used just for isAvailable never builds a
     * CryptoManager.
     */
    private val cryptoManager = lazy { CryptoManager() }

    private val biometricManager = lazy { BiometricManager.from(context) }

    /**
     * Any returned status other than BIOMETRIC_SUCCESS yields false.
     */
    fun isAvailable() = biometricManager.value.a(BiometricManager.Authenticators.BIOMETRIC_STRONG ) == BiometricManager.BIOMETRIC_SUCCESS


    companion object {
        /**
         * Shared by all instances; each authenticate or enableBiometry call overwrites it with the
         * prompt it just showed.
         */
        private var currentPrompt: BiometricPrompt? = null

        fun authenticate(fragment: Fragment, callback: BiometricPrompt.AuthenticationCallback, cryptoObject: BiometricPrompt.CryptoObject, title: String, subtitle: String, description: String, negativeButton: String) {
            val promptInfo = createPromptInfo(title, subtitle, description, negativeButton)
            val executor = ContextCompat.getMainExecutor(fragment.k0())

            val prompt = BiometricPrompt()
            val fragmentActivity = fragment.C()
            val fragmentManager = fragment.D()

            // Null when the fragment has no activity, and then no executor or callback is set on
            // any view model.
            val viewModel = fragmentActivity?.let {
                ViewModelProvider(it).get(BiometricViewModel::class.java)
            }

            BiometricPrompt.a(fragment, viewModel)

            // Attach the prompt to the fragment's manager
            prompt.a = fragmentManager

            viewModel?.let {
                it.b = executor
                it.c = callback
            }

            currentPrompt = prompt
            prompt.b(promptInfo, cryptoObject)
        }

        fun enableBiometry
                    (biometryManager: BiometryManager,fragment: Fragment, pin: CharSequence, biometryEnableCallback: BiometryEnableCallback, title: String, description: String, negativeButton: String) {
            val promptInfo = createPromptInfo(title,null,description, negativeButton)
            // The key behind this cipher requires user authentication, so the cipher is passed to
            // the prompt and only used after success.
            val cipher = with(biometryManager.cryptoManager.value) { getEncryptCipher() }

            val authenticationCallback = object: BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Error code 13 is reported as a cancel, and every other code as an error.
                    if (errorCode == 13)
                    {
                        biometryEnableCallback.onCancel()
                    }
                    else
                    {
                        biometryEnableCallback.onError()
                    }
                }
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    try {
                        // If the authenticated result yields no cipher, onError is called and
                        // nothing is saved.
                        val cipher = result.a?.b

                        cipher?.let {
                            val encryptedData = it.doFinal(pin.toString().toByteArray())

                            // Each byte becomes two lowercase hex digits, so bytes 10, -1, 0 give
                            // "0aff00"; ciphertext and IV are stored separately because both are
                            // needed to rebuild a decrypt cipher with getDecryptCipher.
                            INPersistentData.save("ud.j", encryptedData.joinToString("") { byte -> "%02x".format(byte) }, biometryManager.context, "ud.a", 16)
                            INPersistentData.save("ud.k", it.iv.joinToString("") { byte -> "%02x".format(byte) }, biometryManager.context, "ud.a", 16)
                            biometryEnableCallback.onSuccess()
                        } ?: biometryEnableCallback.onError()
                    }
                    catch (e: Exception) {
                        biometryEnableCallback.onError()
                    }
                }
            }

            val prompt = BiometricPrompt()
            val fragmentActivity = fragment.C()
            val fragmentManager = fragment.D()

            val viewModel = fragmentActivity?.let {
                ViewModelProvider(it).get(BiometricViewModel::class.java)
            }

            BiometricPrompt.a(fragment, viewModel)

            // Attach the prompt to the fragment's manager
            prompt.a = fragmentManager

            viewModel?.let {
                // Unlike authenticate, only the callback is set here, not the executor.
                it.c = authenticationCallback
            }

            currentPrompt = prompt
            prompt.b(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }

        /**
         * Null title, subtitle or description are skipped, but negativeButton is always assigned,
         * even when null.
         */
        fun createPromptInfo(title: String?, subtitle: String?, description: String?, negativeButton: String?): BiometricPrompt.PromptInfo {
            return BiometricPrompt.PromptInfo.Builder().apply {
                title?.let { this.a = it }
                subtitle?.let { this.b = it }
                description?.let { this.c = it }
                this.d = negativeButton
                this.e = false
                this.f = BiometricManager.Authenticators.BIOMETRIC_STRONG
            }.a()
        }
    }

    interface BiometryEnableCallback {
        fun onSuccess()
        fun onCancel()
        fun onError()
    }


}

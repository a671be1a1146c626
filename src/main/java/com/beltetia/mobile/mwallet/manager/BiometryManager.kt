/*
 * Shows androidx biometric prompts limited to strong biometrics. authenticate uses a
 * caller-supplied callback and CryptoObject. enableBiometry builds its own callback that encrypts
 * the PIN with the CryptoManager's encrypt cipher and saves the ciphertext and IV as hex through
 * INPersistentData. Both build the prompt the same way: a BiometricPrompt on the fragment with the
 * callback, recorded in currentPrompt, then shown.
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
    fun isAvailable() = biometricManager.value.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS


    companion object {
        /**
         * Shared by all instances; each authenticate or enableBiometry call overwrites it with the
         * prompt it just showed.
         */
        private var currentPrompt: BiometricPrompt? = null

        fun authenticate(fragment: Fragment, callback: BiometricPrompt.AuthenticationCallback, cryptoObject: BiometricPrompt.CryptoObject, title: String, subtitle: String, description: String, negativeButton: String) {
            val promptInfo = createPromptInfo(title, subtitle, description, negativeButton)
            val executor = ContextCompat.getMainExecutor(fragment.requireContext())

            // The prompt attaches to the fragment's manager and runs the callback on the executor
            val prompt = BiometricPrompt(fragment, executor, callback)

            currentPrompt = prompt
            prompt.authenticate(promptInfo, cryptoObject)
        }

        fun enableBiometry
                    (biometryManager: BiometryManager,fragment: Fragment, pin: CharSequence, biometryEnableCallback: BiometryEnableCallback, title: String, description: String, negativeButton: String) {
            val promptInfo = createPromptInfo(title,null,description, negativeButton)
            // The key behind this cipher requires user authentication, so the cipher is passed to
            // the prompt and only used after success. A key that cannot be made is an error.
            val cipher = try {
                with(biometryManager.cryptoManager.value) { getEncryptCipher() }
            } catch (e: Exception) {
                return biometryEnableCallback.onError()
            }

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
                        val cipher = result.cryptoObject?.cipher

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

            // The prompt attaches to the fragment's manager and runs the callback on the main thread
            val prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), authenticationCallback)

            currentPrompt = prompt
            prompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }

        /**
         * Null title, subtitle or description are skipped, but negativeButton is always assigned,
         * an empty text when null.
         */
        fun createPromptInfo(title: String?, subtitle: String?, description: String?, negativeButton: String?): BiometricPrompt.PromptInfo {
            return BiometricPrompt.PromptInfo.Builder().apply {
                title?.let { setTitle(it) }
                subtitle?.let { setSubtitle(it) }
                description?.let { setDescription(it) }
                setNegativeButtonText(negativeButton ?: "")
                setConfirmationRequired(false)
                setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            }.build()
        }
    }

    interface BiometryEnableCallback {
        fun onSuccess()
        fun onCancel()
        fun onError()
    }


}

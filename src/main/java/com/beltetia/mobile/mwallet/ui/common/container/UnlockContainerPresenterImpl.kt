/*
 * Unlocks the container in two ways, both reporting to one UnlockContainerView. The password path
 * sends a ContainerKeyRequest to the container-key API and turns each HTTP status and server error
 * code into view updates or app-wide events. The biometric path decrypts a stored PIN with a
 * cipher that BiometricPrompt unlocks. The view is held as a BaseFragment and cast back to the
 * view interface for screen-specific calls. resetView is the shared recovery step after most
 * failures: it clears the password, hides progress and calls showBiometricError.
 */
package com.beltetia.mobile.mwallet.ui.common.container

import android.content.Context

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment

import com.google.gson.GsonBuilder

import com.beltetia.mobile.incommon.ui.BaseFragment
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.incore.manager.INContainerManager
import com.beltetia.mobile.incore.manager.INPhoneFingerPrintManager
import com.beltetia.mobile.incore.manager.impl.INContainerManagerImpl
import com.beltetia.mobile.incore.manager.impl.INPhoneFingerPrintManagerImpl
import com.beltetia.mobile.incore.model.INContainer
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.event.DeleteWalletAndLockApp
import com.beltetia.mobile.mwallet.event.WalletDeletedEvent
import com.beltetia.mobile.mwallet.extensions.hexToBytes
import com.beltetia.mobile.mwallet.manager.BiometryManager
import com.beltetia.mobile.mwallet.manager.CryptoManager
import com.beltetia.mobile.mwallet.model.ErrorApi
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyRequest
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyResult
import com.beltetia.mobile.mwallet.service.api.container.ContainerKeyService

import java.net.HttpURLConnection
import java.security.KeyStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.beltetia.mobile.mwallet.extensions.toWebAuthProvider
import com.beltetia.mobile.webauth.manager.WebAuthManagerCallback
import com.beltetia.mobile.webauth.manager.impl.WebAuthManagerImpl

import mc.gouv.mconnect.R

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementation of [UnlockContainerPresenter]
 */
open class UnlockContainerPresenterImpl(
	view: UnlockContainerView,
	val context: Context
) : UnlockContainerPresenter {

	/**
	 * The constructor's view must be a BaseFragment, or this cast throws when the presenter is
	 * built.
	 */
	private val view: BaseFragment? = view as BaseFragment
	private val fingerPrintManager: INPhoneFingerPrintManager = INPhoneFingerPrintManagerImpl()
	private val containerManager: INContainerManager = INContainerManagerImpl()
	/**
	 * Created once per presenter from the CONTAINER_KEY service entry, with null passed as the
	 * second createApi argument.
	 */
	private val containerKeyService: ContainerKeyService =
		Service.CONTAINER_KEY.instance.createApi(context, null) as ContainerKeyService
	private val biometryManager: BiometryManager = BiometryManager(context)
	private val cryptoManager: CryptoManager = CryptoManager()

	/**
	 * Sends the password with the device fingerprint, the phone number (empty if absent) and the
	 * container hash. Only an HTTP 200 invokes callback, with the key and pin from the body, both
	 * null if the body is empty. This method does not hide the progress it shows when the call
	 * succeeds. The pin passed to callback is the password that was sent.
	 */
	fun askForKey(password: String, callback: (String?, String?) -> Unit) {
		view?.setProgressVisible(true)
		// Create the request that will be sent to the API
		val request = ContainerKeyRequest(
			mobileHash = fingerPrintManager.getFingerPrint(context),
			pinCode = password,
			userId = UserData.getPhoneNumber(context, true) ?: "",
			containerHash = containerManager.getContainerHash(context)
		)

		CoroutineScope(Dispatchers.IO).launch {
			// The token returned by getIntegrityToken travels with the request to getContainerKey.
			request.getIntegrityToken(UserData.integrityTokenProvider).let {
				containerKeyService.getContainerKey(request, it).enqueue(object : Callback<ContainerKeyResult> {
					// A NoNetworkException gets the offline message; any other throwable gets the
					// generic network-failure message.
					override fun onFailure(call: Call<ContainerKeyResult>, t: Throwable) {
						(view as UnlockContainerView?)?.showErrorMessage(if (t is NoNetworkException) R.string.network_unavailable else R.string.error_api_containerkey_network_fail)
						resetView()
					}

					override fun onResponse(call: Call<ContainerKeyResult>, response: Response<ContainerKeyResult>) {
						// Only 200 reaches the callback. A 400 is parsed for a business code, and
						// 500 or any other status falls back to the generic server error.
						when (response.code()) {
							HttpURLConnection.HTTP_OK -> {
								//Everything is fine
								doAsync {
									val result = response.body()
									callback(result?.containerKey, password)
								}
							}

							// 400 (BAD REQUEST): the error code tells what went wrong
							HttpURLConnection.HTTP_BAD_REQUEST -> {
								//Testing if it's just a wrong pin
								try {
									// A null or malformed error body makes fromJson or the field
									// access throw, and that ends in the catch below with the
									// generic server error.
									val gson = GsonBuilder().create()
									val error = gson.fromJson(response.errorBody()?.string(), ErrorApi::class.java)
									val leftAttempts = error.leftAttempts
									// Example: "BUSI-COMMON-3" with leftAttempts 2 shows the
									// plural attempts-left text built with 2, while a missing
									// leftAttempts shows the plain wrong-PIN message.
									when (error.code) {
										"BUSI-MANAGE-1",
										"BUSI-COMMON-1",
										"BUSI-COMMON-2" -> {
											//Wallet data has been deleted
											view?.showStringRes(R.string.common_data_has_been_deleted)
											// This branch and the "BUSI-MANAGE-23" branch only
											// post AppLiveDataBus events and never call resetView,
											// so the password and progress state are left
											// unchanged here.
											AppLiveDataBus.instance.post(WalletDeletedEvent())
										}
										"BUSI-COMMON-3" -> {
											//This is just a wrong PIN
											if (leftAttempts == null) {
												(view as UnlockContainerView?)?.showErrorMessage(R.string.common_wrong_pin)
											} else {
												(view as UnlockContainerView?)?.showAttemptsLeft(
													context.resources.getQuantityString(
														R.plurals.common_wrong_pin_attempts_left,
														leftAttempts,
														leftAttempts
													)
												)
											}
											resetView()
										}
										"BUSI-MANAGE-23" -> {
											//The wallet must be deleted and the app locked
											AppLiveDataBus.instance.post(DeleteWalletAndLockApp())
										}
										else -> {
											//Showing a general API error
											(view as UnlockContainerView?)?.showErrorMessage(R.string.error_api_containerkey_server_fail)
											resetView()
										}
									}
								} catch (e: Exception) {
									//Showing a general API error
									(view as UnlockContainerView?)?.showErrorMessage(R.string.error_api_containerkey_server_fail)
									resetView()
								}
							}
							HttpURLConnection.HTTP_INTERNAL_ERROR -> {
								//Showing a general API error
								(view as UnlockContainerView?)?.showErrorMessage(R.string.error_api_containerkey_server_fail)
								resetView()
							}
							else -> {
								//Showing a general API error
								(view as UnlockContainerView?)?.showErrorMessage(R.string.error_api_containerkey_server_fail)
								resetView()
							}
						}
					}
				})
			}
		}
	}

	/**
	 * Shows a prompt only when UserData.hasBiometricPin and biometryManager.isAvailable are both true.
	 * It loads the stored key hex and builds a decrypt cipher from it, so that a successful
	 * authentication can decrypt the stored PIN.
	 */
	fun checkBiometric(fragment: Fragment) {
		if (UserData.hasBiometricPin(context) && biometryManager.isAvailable()) {
			try {
				val encryptedKeyHex = INPersistentData.load(
					"ud.k",
					context,
					"ud.a",
					null,
					String::class.java
				) as String?
				if (encryptedKeyHex == null) {
					// With no stored key, it returns quietly: no prompt and no error.
					return
				}
				val callback = object : BiometricPrompt.AuthenticationCallback() {
					// Only error codes 7, 10 and 13 reach the view; every other authentication
					// error is ignored.
					override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
						//Showing an error message
						if (errorCode == 7 || errorCode == 10 || errorCode == 13) {
							(view as UnlockContainerView?)?.showBiometricError()
						}
					}

					override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
						// Returns without reporting anything if the view field is null.
						view ?: return
						//Retrieving the encrypted pin
						try {
							val encryptedPinHex = INPersistentData.load(
								"ud.j",
								context,
								"ud.a",
								null,
								String::class.java
							) as String?
							if (encryptedPinHex == null) {
								(view as UnlockContainerView?)?.showBiometricError()
								return
							}
							//Decrypting the pin with validated crypto object
							val encryptedInfo = encryptedPinHex.hexToBytes()
							// The cipher inside the authenticated CryptoObject decrypts the stored
							// PIN bytes. A missing crypto object or cipher is reported as a
							// biometric error, like a missing PIN.
							val decryptedPin = result.cryptoObject?.cipher?.doFinal(encryptedInfo) ?: run {
								(view as UnlockContainerView?)?.showBiometricError()
								return
							}
							(view as UnlockContainerView?)?.onPinDecrypted(String(decryptedPin))
						} catch (e: Exception) {
							(view as UnlockContainerView?)?.showBiometricError()
						}
					}
				}
				// Any exception while building the cipher or starting authentication goes to the
				// outer catch.
				val crypto = cryptoManager.getDecryptCipher(encryptedKeyHex.hexToBytes()).let {
					BiometricPrompt.CryptoObject(it)
				}
				BiometryManager.authenticate(
					fragment,
					callback,
					crypto,
					context.getString(R.string.app_name),
					context.getString(R.string.bio_auth_subtitle),
					context.getString(R.string.bio_auth_explanation),
					context.getString(R.string.bio_auth_cancel)
				)
			} catch (e: Exception) {
				//Something went bad with encryption keys => resetting
				UserData.clearBiometricIv(context)
				// Together with clearBiometricIv, this clears the stored biometric data after any setup
				// failure, and the user is shown no message.
				UserData.clearBiometricPin(context)
			}
		}
	}

	/**
	 * Opens the container with the PIN: the back end gives the container key for it, and then
	 * receives the container and its key store (on the thread of the answer). A container that
	 * does not open shows the server error and resets the view.
	 */
	fun openContainer(pin: String, then: (INContainer, KeyStore) -> Unit) {
		askForKey(pin) { key, _ ->
			val container = try {
				containerManager.loadContainer(context, key)
			} catch (e: Exception) {
				null
			}
			val keyStore = try {
				container?.getPKCS12()
			} catch (e: Exception) {
				null
			}
			if (container == null || keyStore == null) {
				(view as UnlockContainerView?)?.showErrorMessage(R.string.error_api_containerkey_server_fail)
				resetView()
			} else {
				then(container, keyStore)
			}
		}
	}

	/**
	 * Signs in with the PIN: the container opens (openContainer), and the wallet's certificate
	 * authenticates; callback receives the outcome.
	 */
	fun signIn(pin: String, callback: WebAuthManagerCallback) {
		openContainer(pin) { _, keyStore ->
			WebAuthManagerImpl.create(keyStore.toWebAuthProvider(), context)
				.authenticate(callback, UserData.integrityTokenProvider)
		}
	}

	/**
	 * Runs after API failures and wrong PINs. It also calls showBiometricError, even when the
	 * failure came from the password path.
	 */
	fun resetView() {
		(view as UnlockContainerView?)?.clearPassword()
		view?.setProgressVisible(false)
		(view as UnlockContainerView?)?.showBiometricError()
	}
}

/*
 * Holds every input needed to accept a challenge, passed together as one read-only bundle.
 */
package com.beltetia.mobile.inauthentication.model

import android.content.Context
import java.security.KeyStore
import javax.net.ssl.KeyManager

/**
 * Only p12, keyManager, hotpAlgo and pinningHash may be left out, defaulting to null, null, SHA1
 * and an empty array.
 */
class INChallengeAcceptParameters(
  val context: Context,
  val eIDASLevel: String,
  val notificationId: String,
  val p12: KeyStore? = null,
  val keyManager: KeyManager? = null,
  val secretContainer: String,
  val phoneFingerPrint: String,
  val userId: String,
  val serviceUri: String,
  val baseUrl: String,
  val hotpAlgo: HOTPAlgo = HOTPAlgo.SHA1,
  val pinningHash: Array<String> = arrayOf()
  )

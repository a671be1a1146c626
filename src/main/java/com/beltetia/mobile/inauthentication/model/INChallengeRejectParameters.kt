/*
 * Holds the inputs to reject a challenge; unlike acceptance, it carries no secret, level, key
 * material or HOTP algorithm.
 */
package com.beltetia.mobile.inauthentication.model

import android.content.Context

class INChallengeRejectParameters(
  val context: Context,
  val notificationId: String,
  val phoneFingerPrint: String,
  val userId: String,
  val serviceUri: String,
  val baseUrl: String,
  val pinningHash: Array<String> = arrayOf()
)

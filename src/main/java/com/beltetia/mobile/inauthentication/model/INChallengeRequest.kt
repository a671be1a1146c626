package com.beltetia.mobile.inauthentication.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Challenge Request informations
 */
data class INChallengeRequest(
  @SerializedName("hotp")
  val hotp: String,
  @SerializedName("userId")
  val userId: String,
  @SerializedName("mobileHash")
  val mobileHash: String,
  @SerializedName("notificationId")
  val notificationId: String): Serializable

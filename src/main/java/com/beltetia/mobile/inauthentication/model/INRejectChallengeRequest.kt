package com.beltetia.mobile.inauthentication.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reject Challenge Request informations
 */
data class INRejectChallengeRequest(
  @SerializedName("userId")
  val userId: String?,
  @SerializedName("mobileHash")
  val mobileHash: String?,
  @SerializedName("notificationId")
  val notificationId: String?): Serializable

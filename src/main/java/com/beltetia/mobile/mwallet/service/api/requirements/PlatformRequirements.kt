/*
 * Carries one platform's minimum app version, kept as the raw minVersion string.
 */
package com.beltetia.mobile.mwallet.service.api.requirements

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PlatformRequirements(
    @SerializedName("minVersion") val minVersion: String
) : Serializable

/*
 * Gson-mapped app requirements, holding one PlatformRequirements entry each for the android and
 * ios keys.
 */
package com.beltetia.mobile.mwallet.service.api.requirements

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppRequirements(
    @SerializedName("android") val android: PlatformRequirements,
    @SerializedName("ios")     val ios:     PlatformRequirements
) : Serializable

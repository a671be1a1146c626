/*
 * Root of the requirements JSON, reaching minVersion through mobile, app, then android or ios.
 */
package com.beltetia.mobile.mwallet.service.api.requirements

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Requirements(
    @SerializedName("mobile") val mobile: MobileRequirements
) : Serializable

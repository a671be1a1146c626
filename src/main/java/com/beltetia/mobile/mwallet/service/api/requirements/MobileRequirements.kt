/*
 * Wraps AppRequirements under the "app" key of the mobile requirements JSON.
 */
package com.beltetia.mobile.mwallet.service.api.requirements

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MobileRequirements(
    @SerializedName("app") val app: AppRequirements
) : Serializable

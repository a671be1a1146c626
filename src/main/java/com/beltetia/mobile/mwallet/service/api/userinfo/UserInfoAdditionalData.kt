/*
 * Nested Gson object under additionalData, holding one optional, mutable authority string.
 */
package com.beltetia.mobile.mwallet.service.api.userinfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserInfoAdditionalData (

    @SerializedName("authority")
    var authority: String? = null

) : Serializable

/*
 * Nested Gson object under walletInfo; certificateAuthExpiryDate is kept as an unparsed, mutable
 * string.
 */
package com.beltetia.mobile.mwallet.service.api.userinfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserInfoWallet (

    @SerializedName("certificateAuthExpiryDate")
    var certificateAuthExpiryDate: String? = null

) : Serializable

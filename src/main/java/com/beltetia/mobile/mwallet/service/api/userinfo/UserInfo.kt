/*
 * Holds user identity fields read from JSON through Gson's @SerializedName keys, with nested
 * additional and wallet data; it implements Serializable, so its nested types do too.
 */
package com.beltetia.mobile.mwallet.service.api.userinfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property defaults to null, so a key missing from the JSON leaves that property null.
 */
data class UserInfo(
    @SerializedName("givenName")
    val givenName: String? = null,

    @SerializedName("commonName")
    val commonName: String? = null,

    @SerializedName("surname")
    val surname: String? = null,

    @SerializedName("birthName")
    val birthName: String? = null,

    @SerializedName("gender")
    val gender: String? = null,

    @SerializedName("birthPlace")
    val birthPlace: String? = null,

    @SerializedName("birthDate")
    val birthDate: String? = null,

    @SerializedName("birthCountry")
    val birthCountry: String? = null,

    @SerializedName("nationality")
    val nationality: String? = null,

    @SerializedName("additionalData")
    val additionalData: UserInfoAdditionalData? = null,

    @SerializedName("walletInfo")
    val walletInfo: UserInfoWallet? = null,
) : Serializable

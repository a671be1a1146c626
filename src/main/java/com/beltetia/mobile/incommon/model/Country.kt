package com.beltetia.mobile.incommon.model

import com.google.gson.annotations.SerializedName

data class Country(
        @SerializedName("name") val name: String,
        @SerializedName("iso2") val iso2: String,
        @SerializedName("dialCode") val dialCode: Int,
        @SerializedName("favoriteOrder") val favoriteOrder: Int?
)

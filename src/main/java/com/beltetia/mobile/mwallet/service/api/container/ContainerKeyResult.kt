/*
 * Response holding the container key; reading it before Gson fills it throws.
 */
package com.beltetia.mobile.mwallet.service.api.container

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ContainerKeyResult : Serializable {
    @SerializedName("containerKey")
    lateinit var containerKey: String
        private set
}

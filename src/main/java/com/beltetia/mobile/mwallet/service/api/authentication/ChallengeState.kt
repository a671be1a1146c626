/*
 * Wraps the challenge payload that Gson reads from a response's "data" field; the private setter
 * means only Gson's reflective field write fills it.
 */
package com.beltetia.mobile.mwallet.service.api.authentication

import com.google.gson.annotations.SerializedName
import com.beltetia.mobile.mwallet.model.ChallengeData
import java.io.Serializable

class ChallengeState : Serializable {
    @SerializedName("data")
    var data: ChallengeData? = null
        private set

    /**
     * Equality and hash depend on data alone, so two states whose data is null match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChallengeState) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int = data?.hashCode() ?: 0

    override fun toString(): String {
        return "ChallengeState(data=$data)"
    }
}

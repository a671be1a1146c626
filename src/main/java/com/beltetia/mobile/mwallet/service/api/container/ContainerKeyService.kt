/*
 * Container-key API: the key that opens the stored container, given the wallet PIN or, at high
 * level, the ID card's certificate (whose authentication went before).
 */
package com.beltetia.mobile.mwallet.service.api.container

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ContainerKeyService {

    @POST("container/key")
    fun getContainerKey(@Body request: ContainerKeyRequest, @Header("IntegrityToken") integrityToken: String?): Call<ContainerKeyResult>

    @POST("container/key/certificate")
    fun getContainerKeyByCert(@Body request: ContainerKeyRequest, @Header("IntegrityToken") integrityToken: String?): Call<ContainerKeyResult>
}

package com.beltetia.mobile.walletauthentication.service;

import app.wallet.lib.auth.model.AuthenticateRequest;
import app.wallet.lib.auth.model.RejectRequest;

import n.d0;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WalletChallengeService {

    /**
     * Retrofit URL-encodes path values by default, so a serviceUri containing '/' is sent as a
     * single encoded segment.
     */
    @POST("{serviceUri}/authenticate/level/{eidasLevel}")
    Call<d0> authenticate(@Body AuthenticateRequest request, @Path("serviceUri") String serviceUri,
                          @Path("eidasLevel") String eidasLevel);
    @POST("{serviceUri}/reject")
    Call<d0> reject(@Body RejectRequest request, @Path("serviceUri") String serviceUri);
}

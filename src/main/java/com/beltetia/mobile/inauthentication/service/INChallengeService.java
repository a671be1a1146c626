/*
 * Retrofit calls that answer a challenge: authenticate posts the challenge request under the
 * service's path at the asked eIDAS level, and reject posts a rejection; both return the raw
 * response body.
 */
package com.beltetia.mobile.inauthentication.service;

import com.beltetia.mobile.inauthentication.model.INChallengeRequest;
import com.beltetia.mobile.inauthentication.model.INRejectChallengeRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface INChallengeService {

    /**
     * Both path values are filled in by Retrofit, which percent-encodes them by default, so a
     * serviceUri holding slashes is sent as one encoded segment.
     */
    @POST("{serviceUri}/authenticate/level/{eidasLevel}")
    Call<ResponseBody> authenticate(@Body INChallengeRequest request, @Path("serviceUri") String serviceUri,
                          @Path("eidasLevel") String eidasLevel);
    @POST("{serviceUri}/reject")
    Call<ResponseBody> reject(@Body INRejectChallengeRequest request, @Path("serviceUri") String serviceUri);
}

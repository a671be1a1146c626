/*
 * A Retrofit endpoint that fetches the legal notice for a language code as a raw, unparsed
 * response body.
 */
package com.beltetia.mobile.mwallet.service.api.legalnotice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LegalNoticeService {

    @GET("legal-notice/{lang}")
    Call<ResponseBody> getLegalNotice(@Path("lang") String lang);
}

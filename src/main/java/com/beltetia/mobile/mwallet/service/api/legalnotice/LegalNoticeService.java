package com.beltetia.mobile.mwallet.service.api.legalnotice;

import n.d0;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LegalNoticeService {

    /**
     * The lang value is substituted into the path segment of the relative URL, so each language is
     * a separate resource.
     */
    @GET("legal-notice/{lang}")
    Call<d0> getLegalNotice(@Path("lang") String lang);
}

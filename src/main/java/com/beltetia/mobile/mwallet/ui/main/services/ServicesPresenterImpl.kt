/*
 * Fetches the provider list for ServicesFragment through an asynchronous Retrofit call and hands
 * the result back to the fragment. connectToView must come before getProviders; otherwise the
 * null-safe view calls drop loading, errors and results silently. Each callback first hides the
 * loading indicator. It then either builds the fragment's ServiceAdapter and attaches it to the
 * list, or shows an error.
 */
package com.beltetia.mobile.mwallet.ui.main.services

import android.content.Context
import com.beltetia.mobile.incommunication.model.NoNetworkException
import com.beltetia.mobile.mwallet.service.api.Service
import com.beltetia.mobile.mwallet.service.api.provider.Provider
import com.beltetia.mobile.mwallet.service.api.provider.ProviderService
import mc.gouv.mconnect.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

internal class ServicesPresenterImpl : ServicesPresenter {

    /**
     * Set once by connectToView and never cleared here.
     */
    private var view: ServicesFragment? = null

    fun connectToView(view: ServicesFragment) {
        this.view = view
    }

    /**
     * Loads the providers list in the device language (English, French otherwise).
     */
    fun getProviders(context: Context) {
        val service = Service.PROVIDERS.instance.createApi(context, null) as ProviderService

        var language = Locale.getDefault().language
        // Every non-English language maps to French: "de" becomes "fr", while "en" stays "en".
        if (language != Locale.ENGLISH.language) {
            language = Locale.FRANCE.language
        }

        this.view?.showLoading(true)

        service.getProviders(language!!).enqueue(object : Callback<List<Provider>> {

            override fun onFailure(call: Call<List<Provider>>, t: Throwable) {
                val fragment = this@ServicesPresenterImpl.view
                fragment?.showLoading(false)

                // Only NoNetworkException gets the network message; every other failure shows the
                // generic request error.
                val message = if (t is NoNetworkException) R.string.network_unavailable else R.string.error_request_services
                fragment?.showError(message)
            }

            override fun onResponse(call: Call<List<Provider>>, response: Response<List<Provider>>) {
                val fragment = this@ServicesPresenterImpl.view
                fragment?.showLoading(false)

                // Only exactly 200 counts as success: a 204 shows the error, and a 200 with a null
                // body shows nothing and leaves the adapter null.
                if (response.code() == 200) {
                    val providers = response.body()
                    if (providers != null && fragment != null) {
                        val fragmentContext = fragment.context
                        // With no context, the adapter becomes null, so the fragment's next
                        // onStart requests again.
                        fragment.adapter = if (fragmentContext != null) fragment.ServiceAdapter(providers, fragmentContext) else null
                        // If the view was destroyed, binding is null here, and onViewCreated
                        // attaches the stored adapter when the view returns.
                        fragment.binding?.serviceList?.adapter = fragment.adapter
                    }
                } else {
                    fragment?.showError(R.string.error_request_services)
                }
            }
        })
    }

    companion object {
    }

}

/*
 * The interceptors of the app's HTTP clients, one class switching on its id:
 * 0 (with a Context): fails the call with NoNetworkException when the device has no network;
 * 1 (with the shared header map): adds each configured header to the request.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

import com.beltetia.mobile.incommunication.model.NoNetworkException

import okhttp3.Interceptor
import okhttp3.Response

class ConfiguredInterceptor(private val id: Int, private val arg: Any) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (id == 0) {
            val connectivity = (arg as Context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivity?.activeNetwork == null) throw NoNetworkException()
            return chain.proceed(chain.request())
        }
        val builder = chain.request().newBuilder()
        (arg as Map<*, *>).forEach { (name, value) -> builder.header(name.toString(), value.toString()) }
        return chain.proceed(builder.build())
    }
}

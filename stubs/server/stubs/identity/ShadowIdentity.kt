/*
 * Stand-in for Play services' phone-number hint (a sign-in UI of the device's Play services, not
 * here), as a Robolectric shadow of Identity: the sign-in client that it hands out answers
 * getPhoneNumberHintIntent with a PendingIntent for the picker, which the test answers as the
 * picker would; every other call, such as reading the number back from the result, goes to the
 * library's own client, whose exceptions are thrown on as they are. Tests name it with
 * @Config(shadows = [ShadowIdentity::class], instrumentedPackages = ["com.google.android.gms.auth.api.identity"]).
 */
package stubs.identity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Static
import org.robolectric.util.reflector.Reflector.reflector
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

@Implements(Identity::class)
class ShadowIdentity {

    @ForType(Identity::class)
    private interface IdentityReflector {
        @Static @Direct
        fun getSignInClient(context: Context): SignInClient
    }

    companion object {
        /** The picker's action, in Play services' package. */
        private const val ACTION_PHONE_NUMBER_HINT = "stubs.identity.PHONE_NUMBER_HINT"

        @JvmStatic
        @Implementation
        fun getSignInClient(context: Context): SignInClient {
            val client = reflector(IdentityReflector::class.java).getSignInClient(context)
            return Proxy.newProxyInstance(SignInClient::class.java.classLoader, arrayOf(SignInClient::class.java)) { _, method, args ->
                if (method.name == "getPhoneNumberHintIntent") {
                    val picker = Intent(ACTION_PHONE_NUMBER_HINT).setPackage("com.google.android.gms")
                    Tasks.forResult(PendingIntent.getActivity(context, 0, picker, PendingIntent.FLAG_IMMUTABLE))
                } else {
                    try {
                        method.invoke(client, *(args ?: emptyArray()))
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                }
            } as SignInClient
        }
    }
}

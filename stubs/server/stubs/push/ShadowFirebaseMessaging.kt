/*
 * Stand-in for the token source of Firebase messaging (Google Play services, not here), as a
 * Robolectric shadow of FirebaseMessaging: the installation gets one random token, kept until it is
 * deleted. Tests name it with
 * @Config(shadows = [ShadowFirebaseMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"]).
 */
package stubs.push

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {

    @Implementation
    protected fun getToken(): Task<String> = Tasks.forResult(token ?: UUID.randomUUID().toString().also { token = it })

    @Implementation
    protected fun deleteToken(): Task<Void> {
        token = null
        return Tasks.forResult(null)
    }

    companion object {
        /** The installation's token, if one was given. */
        @Volatile var token: String? = null
    }
}

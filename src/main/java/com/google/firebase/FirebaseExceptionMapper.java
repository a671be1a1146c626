/*
 * Turns a Status into an exception: when the status's a value is 8 the result is a
 * FirebaseException, and any other value gives a FirebaseApiNotAvailableException. Both use the
 * status's c value as their message when it is non-null. Otherwise the message is the readable
 * name that getStatusCodeString finds for a.
 */
package com.google.firebase;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

@KeepForSdk
public class FirebaseExceptionMapper implements StatusExceptionMapper {
    /**
     * Maps specific {@link Status} to {@link Exception}
     *
     * @param status the status to map
     * @return mapped exception
     */
    @Override
    public final Exception a(Status status) {
        // 8 is the INTERNAL_ERROR status code
        if (status.a == 8) {
            // The name is used only when c is null; for example a = 8 with a null c gives a
            // FirebaseException whose message is "INTERNAL_ERROR".
            return new FirebaseException(status.c != null ? status.c : getStatusCodeString(status.a));
        } else {
            // Every value other than 8 lands here, success values included; for example a = 7 with
            // a null c gives the message "NETWORK_ERROR".
            return new FirebaseApiNotAvailableException(
                    status.c != null ? status.c : getStatusCodeString(status.a));
        }
    }

    /**
     * @param statusCode the status code
     * @return a readable name for the status code
     */
    private static String getStatusCodeString(int statusCode) {
        // Values missing from the table, such as 1, 9, 11 or 12, fall to the default branch, so 9
        // gives "unknown status code: 9" and the result is never null.
        switch (statusCode) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            case 19:
                return "REMOTE_EXCEPTION";
            case 20:
                return "CONNECTION_SUSPENDED_DURING_CALL";
            case 21:
                return "RECONNECTION_TIMED_OUT_DURING_UPDATE";
            case 22:
                return "RECONNECTION_TIMED_OUT";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}

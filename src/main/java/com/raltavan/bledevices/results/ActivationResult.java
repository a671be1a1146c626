/*
 * Pairs an activation error status and message with the channel involved, and renders them as JSON
 * text. toString adds resultCode and error before touching the channel. Those two keys therefore
 * survive when the later steps throw and the catch logs the message.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.AbstractBleChannel;

import org.json.JSONObject;

public final class ActivationResult {

    public enum ActivationErrorStatus {
        NO_ERROR,
        CHANNEL_IS_NOT_CONNECTED,
        FAILED_ON_RUN,
        ACTIVATION_TIMEOUT,
        NO_SERVICE_IN_PLACE,
        SERVICE_CHANGED,
    }

    public final AbstractBleChannel channel;
    public final ActivationErrorStatus status;
    public final String message;

    public ActivationResult (ActivationErrorStatus status, String message, AbstractBleChannel channel) {
        this.status = status;
        this.message = message;
        this.channel = channel;
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);
            // A null message makes put remove the key, so error is then absent from the output.
            object.put("error", message);
            // With a null channel this call throws NullPointerException, which the catch logs the
            // same way.
            channel.toString();
            // the channel is not formatted; this always ends in the catch below
            throw null;
        } catch (Exception e) {
            Log.e("ActivationResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

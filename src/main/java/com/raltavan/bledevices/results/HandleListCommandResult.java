/*
 * Result for commands returning a list of Byte handles, rendered as JSON text with placeholders
 * when payload or error is missing.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;

import java.util.List;

import org.json.JSONObject;

public final class HandleListCommandResult extends
        AbstractCommandResult<List<Byte>> {

    /**
     * Passing null for all final fields means resultCode is dropped by put and both other keys
     * show their placeholders.
     */
    protected HandleListCommandResult() {
        super(null,null,null);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);
            object.put("responseData", data == null ? "no data" : data);
            object.put("error", error == null ? "no error" : error.toString());
        } catch (Exception e) {
            Log.e("HandleListCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

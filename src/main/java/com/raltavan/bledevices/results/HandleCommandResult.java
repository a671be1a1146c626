/*
 * Result for commands returning a single Byte handle, rendered as JSON text with placeholders when
 * payload or error is missing.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;

import org.json.JSONObject;

public final class HandleCommandResult extends AbstractCommandResult<Byte> {

    protected HandleCommandResult() {
        super(null,null,null);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);
            // A present Byte is stored as a JSON number, so a handle of 5 renders as responseData
            // 5.
            object.put("responseData", data == null ? "no data" : data);
            object.put("error", error == null ? "no error" : error.toString());
        } catch (Exception e) {
            Log.e("HandleCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

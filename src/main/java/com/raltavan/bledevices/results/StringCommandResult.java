/*
 * Result for String-returning commands, rendered as JSON text; a formatting failure is logged and
 * the partial object is returned.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;

import org.json.JSONObject;

public final class StringCommandResult extends AbstractCommandResult<String> {

    protected StringCommandResult() {
        super(null, null, null);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);
            // The key is resultData, not responseData, and with all fields null it always shows no
            // data.
            object.put("resultData", this.data == null ? "no data" : this.data);
            object.put("error", error == null ? "no error" : error.toString());
        } catch (Exception e) {
            Log.e("StringCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

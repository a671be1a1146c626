/*
 * Result for Boolean-returning commands, built only in the failed state with no data. toString
 * writes three JSON keys and logs any JSONException, returning the keys added so far.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;

import org.json.JSONObject;

public final class BooleanCommandResult extends AbstractCommandResult<Boolean> {

    public BooleanCommandResult(DoKeyError error) {
        super(CommandStatus.FAILED, null, error);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);
            // The key here is resultData rather than responseData; with the shown constructor it
            // always reads no data.
            object.put("resultData", this.data == null ? "no data" : this.data);
            object.put("error", error == null ? "no error" : error.toString());
        } catch (Exception e) {
            Log.e("BooleanCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

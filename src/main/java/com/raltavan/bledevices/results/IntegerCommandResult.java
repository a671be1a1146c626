/*
 * Result for Integer-returning commands, rendered as JSON text; a formatting failure is logged and
 * the partial object is returned.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;

import org.json.JSONObject;

public final class IntegerCommandResult extends AbstractCommandResult<Integer> {

    /**
     * The only constructor fixes status to FAILED and data to null, so responseData always reads
     * no data.
     */
    public IntegerCommandResult(DoKeyError error) {
        super(CommandStatus.FAILED, null, error);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);
            object.put("responseData", data == null ? "no data" : data);
            object.put("error", error == null ? "no error" : error.toString());
        } catch (Exception e) {
            Log.e("IntegerCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

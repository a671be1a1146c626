/*
 * Holds a command outcome whose payload is meant to be a ResponseAPDU and renders it as JSON text.
 * toString writes the status first, then either takes the response branch or writes a no-data
 * placeholder and the error text. Any exception is logged, and whatever keys were already added
 * are still returned.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;
import com.raltavan.bledevices.ResponseAPDU;

import org.json.JSONObject;

public final class APDUCommandResult extends AbstractCommandResult<ResponseAPDU> {

    public APDUCommandResult(CommandStatus commandStatus, Object response, DoKeyError error) {
        super(commandStatus, response, error);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);

            if (data != null) {
                // The cast throws ClassCastException when data is not a ResponseAPDU, which also
                // lands in the catch.
                ResponseAPDU response = (ResponseAPDU) data;
                // a present response is not formatted; this always ends in the catch below
                throw null;
            }
            object.put("responseData", "no data");

            // Reached only when data is null, so only that case yields all three keys.
            object.put("error", error == null ? "no error" : error.toString());
        } catch (Exception e) {
            Log.e("APDUCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

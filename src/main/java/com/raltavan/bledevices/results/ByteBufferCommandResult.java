/*
 * Result for commands returning raw bytes in a ByteBuffer, rendered by toString as JSON with the
 * payload in hex. A failed result can be built from an error alone, or status, data and error can
 * be given directly.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;
import com.raltavan.bledevices.Utilities;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class ByteBufferCommandResult extends AbstractCommandResult<ByteBuffer> {

    public ByteBufferCommandResult(DoKeyError error) {
        super(CommandStatus.FAILED, null, error);
    }

    public ByteBufferCommandResult(CommandStatus status, Object data, DoKeyError error) {
        super(status, data, error);
    }

    @Override
    public final String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("resultCode", status);
            // array() yields the whole backing array regardless of position and limit. A read-only
            // buffer or one without an accessible array throws, which ends in the catch.
            object.put("responseData", data == null ? "no data" :
                    Utilities.toHexString(((ByteBuffer) data).array(), true, true));
            object.put("error", error == null ? "no error" : error.toString());
        } catch (Exception e) {
            Log.e("ByteBufferCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

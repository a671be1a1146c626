/*
 * Result for commands returning a list of certificates, rendered as JSON text by toString with
 * placeholders for a missing payload or error.
 */
package com.raltavan.bledevices.results;

import android.util.Log;

import com.raltavan.bledevices.DoKeyError;
import com.raltavan.bledevices.smartcard.Certificate;

import java.util.List;

import org.json.JSONObject;

public final class CertificateListCommandResult extends
        AbstractCommandResult<List<Certificate>> {

    /**
     * All fields are final and set to null here, so such an instance shows no data and no error,
     * and has no resultCode key because put drops null values.
     */
    protected CertificateListCommandResult() {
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
            Log.e("CertificateListCommandResult","Thrown exception when formatting JSONObject" +
                    " for 'toString' method => " + e.getMessage());
        }

        return object.toString();
    }
}

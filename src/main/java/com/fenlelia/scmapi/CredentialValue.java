/*
 * Parses a credential's type string and data value from JSON.
 */
package com.fenlelia.scmapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示安全元素中存储的凭据的值。
 */
public class CredentialValue {

    public final String type;
    public String value = null;

    public CredentialValue(JSONObject json) {
        // A one-element array gives that element. Two or more elements join the first two, each
        // followed by a newline, and drop the rest, so ["a","b","c"] gives "a\nb\n". An empty
        // array leaves value null. A non-array uses optString, which gives an empty string when
        // data is absent.
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            if (data.length() == 1) {
                value = data.opt(0).toString();
            } else if (data.length() >= 2) {
                value = data.opt(0).toString() + "\n" + data.opt(1).toString() + "\n";
            }
        } else {
            value = json.optString("data");
        }

        type = json.optString("type");
    }
}

/*
 * Token object for a data container; it adds nothing to TokenObject.
 */
package com.fenlelia.scmapi;

import org.json.JSONObject;

public class DataContainer extends TokenObject {

    public DataContainer(JSONObject json, Token token) throws SCMException {
        super(json, token);
    }
}

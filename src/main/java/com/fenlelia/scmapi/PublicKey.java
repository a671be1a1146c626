/*
 * Abstract base joining Key's token-backed object with java.security.PublicKey for the subclasses
 * of each algorithm.
 */
package com.fenlelia.scmapi;

import org.json.JSONObject;

public abstract class PublicKey extends Key implements java.security.PublicKey {
    public PublicKey(JSONObject json, Token token) throws SCMException {
        super(json, token);
    }
}
